/*
 * Drives the app's entry screens under Robolectric. The launch intent opens
 * ActividadPrincipalLista, which asks for ActividadBienvenida; the helpers build that welcome
 * screen, wait for its background work, and then check what each menu row or image button starts.
 * The tests share state through static fields of Const (bBienvenidaFinalizada,
 * bBienvenidaCancelada, context) and through files under Const.ADJ_RUTA. Because of this,
 * attachments with chosen ages are created before launching, and the flags are read after the
 * welcome screen ends. bienvenida must follow lanzar directly, because it consumes the main
 * screen's next started activity.
 */
package com.prirorio.confirma.iu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.confirma.DatosPrueba;
import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Start of the app, the image menu, the about screen and ActividadAbrirParte. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * Creates an empty file in the attachments folder, making parent folders as needed, and
	 * backdates its modification time by antiguedad milliseconds. For example, 10 * 60000 gives a
	 * file ten minutes old. The assert fails the test if the timestamp cannot be set.
	 */
	static File adjunto(String nombre, long antiguedad) throws Exception {
		File f = new File(Const.ADJ_RUTA, nombre);
		f.getParentFile().mkdirs();
		f.createNewFile();
		assertTrue(f.setLastModified(System.currentTimeMillis() - antiguedad));
		return f;
	}

	static ActivityController<ActividadPrincipalLista> lanzar() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The package manager's launch intent carries the action and category a home-screen launch
		// would give. setup then takes the activity through create, start and resume.
		Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		return Robolectric.buildActivity(ActividadPrincipalLista.class, i).setup();
	}

	/** Starts the welcome screen the launcher asked for; waits (bounded) for its thread to end. */
	static Activity bienvenida(Activity principal, boolean atras) throws Exception {
		Intent i = shadowOf(principal).getNextStartedActivity();
		assertEquals(ActividadBienvenida.class.getName(), i.getComponent().getClassName());
		Activity bv = Robolectric.buildActivity(ActividadBienvenida.class, i).setup().get();
		assertFalse(bv.isFinishing());
		if (atras)
			bv.onBackPressed();
		// Polls at most 100 times, 100 ms apart (about ten seconds), until the screen is finishing
		// and the static finished flag is set. DatosPrueba.esperar runs on each pass, and the
		// assert below fails if the limit is reached.
		for (int n = 0; n < 100 && !(bv.isFinishing() && Const.bBienvenidaFinalizada); n++) {
			Thread.sleep(100);
			DatosPrueba.esperar();
		}
		assertTrue(bv.isFinishing() && Const.bBienvenidaFinalizada);
		return bv;
	}

	static Intent pulsar(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns null when the click started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertInicia(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	@Test
	public void launcherShowsWelcomeThatCleansAndClosesThenMenuStartsEachScreen() throws Exception {
		// The ten-minute-old file must be removed by the welcome cleanup while the brand-new one
		// survives, so the cleanup age threshold lies between those two ages.
		File viejo = adjunto("viejo.pdf", 10 * 60000L), reciente = adjunto("reciente.pdf", 0);
		long t0 = System.currentTimeMillis();
		ActivityController<ActividadPrincipalLista> c = lanzar();
		Activity bv = bienvenida(c.get(), false);
		// The welcome screen lasts at least two seconds, measured from before the launch.
		assertTrue(System.currentTimeMillis() - t0 >= 2000);
		assertEquals("Starting application…", ((TextView) bv.findViewById(R.id.tvBienvenidaInfo)).getText().toString());
		assertFalse(viejo.exists());
		assertTrue(reciente.exists());

		// Pausing and resuming lets the main screen react to the finished welcome screen; it must
		// stay open.
		c.pause().resume();
		Activity a = c.get();
		assertFalse(a.isFinishing());
		int[] ids = {R.id.llPrincipalNuevoParte, R.id.llPrincipalListaPartes, R.id.llPrincipalClientes,
				R.id.llPrincipalConf, R.id.llPrincipalAcercaDe};
		String[] textos = {"New report", "Reports list", "Clients", "Settings", "About"};
		Class<?>[] destinos = {ActividadParte.class, ActividadListadoPartes.class, ActividadListadoClientes.class,
				ActividadConfiguracion.class, ActividadAcercaDe.class};
		// Row k shows its label in its first child and starts destinos[k]; only row 0, the new
		// report row, sets NUEVO_PAR to true.
		for (int k = 0; k < ids.length; k++) {
			ViewGroup fila = a.findViewById(ids[k]);
			assertEquals(textos[k], ((TextView) fila.getChildAt(0)).getText().toString());
			Intent i = pulsar(a, ids[k]);
			assertInicia(destinos[k], i);
			assertEquals(k == 0, i.getBooleanExtra("NUEVO_PAR", false));
		}
	}

	@Test
	public void backOnWelcomeClosesTheApp() throws Exception {
		ActivityController<ActividadPrincipalLista> c = lanzar();
		bienvenida(c.get(), true);
		// Back on the welcome screen sets the cancel flag, and the main screen closes itself on
		// its next resume.
		assertTrue(Const.bBienvenidaCancelada);
		c.pause().resume();
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void imageMenuStartsScreensAndExitDeletesOldAttachments() throws Exception {
		ActivityController<ActividadPrincipal> c = Robolectric.buildActivity(ActividadPrincipal.class).setup();
		ActividadPrincipal a = c.get();
		// The welcome request is read first so that the later pulsar calls get their own intents
		// from the queue.
		assertInicia(ActividadBienvenida.class, shadowOf(a).getNextStartedActivity());
		Intent i = pulsar(a, R.id.ivPrincipalNuevoParte);
		assertInicia(ActividadParte.class, i);
		assertTrue(i.getBooleanExtra("NUEVO_PAR", false));
		assertInicia(ActividadListadoPartes.class, pulsar(a, R.id.ivPrincipalAbrirParte));
		ImageView nuevo = a.findViewById(R.id.ivPrincipalNuevoParte), abrir = a.findViewById(R.id.ivPrincipalAbrirParte);
		// A touch-down on the open button swaps its image, so the two buttons no longer share a
		// source resource.
		abrir.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotEquals(shadowOf(nuevo.getDrawable()).getCreatedFromResId(), shadowOf(abrir.getDrawable()).getCreatedFromResId());
		assertTrue(shadowOf(a).clickMenuItem(R.id.MnuOpcPrincipalClientes));
		assertInicia(ActividadListadoClientes.class, shadowOf(a).getNextStartedActivity());
		assertTrue(shadowOf(a).clickMenuItem(R.id.MnuOpcPrincipalConfiguracion));
		assertInicia(ActividadConfiguracion.class, shadowOf(a).getNextStartedActivity());

		// A recreation must keep old attachments; only choosing Salir and tearing the activity
		// down to destroy deletes them.
		File viejo = adjunto("viejo.csv", 10 * 60000L);
		c.recreate();
		assertTrue("a recreation is no exit", viejo.exists());
		assertTrue(shadowOf(c.get()).clickMenuItem(R.id.MnuOpcPrincipalSalir));
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertFalse(viejo.exists());
	}

	@Test
	public void aboutTapOpensWebSite() {
		Activity a = Robolectric.buildActivity(ActividadAcercaDe.class).setup().get();
		Intent i = pulsar(a, R.id.llAcercaDe);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// A tap on the about row sends a VIEW intent for the web address.
		assertEquals(Uri.parse("http://www.vendor.example"), i.getData());
	}

	@Test
	public void openParteScreenOpens() {
		Activity a = Robolectric.buildActivity(ActividadAbrirParte.class).setup().get();
		ViewGroup contenido = a.findViewById(android.R.id.content);
		assertEquals(1, contenido.getChildCount());
		// Opening the screen inflates one content view and registers the activity as
		// Const.context.
		assertSame(a, Const.context);
		assertFalse(a.isFinishing());
	}
}
