/*
 * Starts the app from its package launch intent and takes the welcome-screen intent that the main
 * activity fired during setup. It builds that welcome activity by hand and pumps the main looper
 * until the welcome screen finishes, or for at most about five seconds. The main screen is then
 * paused and resumed. Its visible texts are printed depth-first, and its decor view is rendered
 * into a PNG, which needs the NATIVE graphics mode.
 */
package com.prirorio.confirma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.prirorio.confirma.iu.ActividadBienvenida;
import com.prirorio.confirma.iu.ActividadPrincipalLista;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, the Android host here, as Android would: the launcher
 * activity, then its welcome screen until it closes itself. Prints the texts of the main screen and
 * saves it as target/pantalla_principal.png. Not a test: run it with
 * mvn -B test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Uses the intent a launcher would send, so the main activity starts exactly as it would
		// on a device.
		Intent lanzador = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		ActivityController<ActividadPrincipalLista> principal =
				Robolectric.buildActivity(ActividadPrincipalLista.class, lanzador).setup();

		// Robolectric records started activities but does not run them, so the welcome screen is
		// built from the recorded intent.
		Intent bienvenida = shadowOf(principal.get()).getNextStartedActivity();
		Activity bv = Robolectric.buildActivity(ActividadBienvenida.class, bienvenida).setup().get();
		System.out.println("Bienvenida: " + ((TextView) bv.findViewById(R.id.tvBienvenidaInfo)).getText());
		// The real sleep lets time-based work come due, and the looper idle runs it. After 50
		// rounds the run goes on even if the welcome screen never closed.
		for (int i = 0; i < 50 && !bv.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// Mirrors the main screen coming back to the front once the welcome screen is gone.
		principal.pause().resume();

		View raiz = principal.get().getWindow().getDecorView().getRootView();
		System.out.println("Pantalla principal:");
		imprimirTextos(raiz);
		// The root must already have a size, because createBitmap rejects a width or height of
		// zero.
		Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new android.graphics.Canvas(imagen));
		File png = new File("target/pantalla_principal.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Captura: " + png.getAbsolutePath());
	}

	private static void imprimirTextos(View v) {
		// Buttons are TextViews too, so their labels are printed. Hidden or empty views are
		// skipped.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				imprimirTextos(((ViewGroup) v).getChildAt(i));
	}
}
