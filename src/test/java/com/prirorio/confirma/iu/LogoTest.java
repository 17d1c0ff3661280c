/*
 * Checks that choosing a company logo from the gallery copies the image into the logo folder,
 * scales it and shows it. Galeria is a content provider registered under the authority
 * "prueba.galeria"; it answers every query with the _data column holding the static ruta, or with
 * no rows when ruta is null. Each test sets ruta and then calls elegirDeGaleria, which deletes any
 * stored logo, opens ActividadLogo, clicks the select button and returns a result pointing at
 * Galeria. esperarHasta polls because the screen does its work off the test thread.
 */
package com.prirorio.confirma.iu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.prirorio.confirma.DatosPrueba;
import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Company logo picked from the gallery, copied and scaled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoTest {

	/**
	 * Path Galeria reports for the picked image; null leaves the cursor empty.
	 */
	static String ruta;

	/** The gallery: answers the picked image's file path in the _data column. */
	public static class Galeria extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] proyeccion, String sel, String[] args, String orden) {
			// The cursor has only the MediaStore DATA column, which is where the screen is
			// expected to read the path.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			if (ruta != null) c.addRow(new Object[] {ruta});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * The write methods do nothing, because the pick flow only queries.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static void esperarHasta(java.util.function.BooleanSupplier cond) throws Exception {
		// Checks cond at most 100 times, 50 ms apart (about five seconds), with
		// DatosPrueba.esperar on each pass; the final assert turns a timeout into a failure.
		for (int n = 0; n < 100 && !cond.getAsBoolean(); n++) {
			Thread.sleep(50);
			DatosPrueba.esperar();
		}
		assertTrue(cond.getAsBoolean());
	}

	/** Opens the logo screen with no logo stored and answers its gallery pick from Galeria. */
	static Activity elegirDeGaleria() throws Exception {
		Robolectric.setupContentProvider(Galeria.class, "prueba.galeria");
		// Removing the stored logo means any logo found later can only have come from this pick.
		new File(Const.LOGO_RUTA + "logo_empresa").delete();
		ActivityController<ActividadLogo> c = Robolectric.buildActivity(ActividadLogo.class).setup();
		Activity a = c.get();
		// The screen creates the logo folder on its own thread, so the click waits for it.
		esperarHasta(() -> new File(Const.LOGO_RUTA).isDirectory());

		a.findViewById(R.id.btnLogoSelImagen).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The result is delivered between pause and resume, as when returning from another
		// activity.
		c.pause();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://prueba.galeria/1")));
		c.resume();
		return a;
	}

	@Test
	public void pickedImageIsCopiedScaledAndShown() throws Exception {
		// A 2000×1000 JPEG is expected to come out 500×250: the width is cut to 500 and the 2:1
		// ratio is kept (2000/4, 1000/4).
		ruta = DatosPrueba.jpeg(new File(Const.IMAGENES_RUTA, "foto.jpg"), 2000, 1000).getAbsolutePath();
		Activity a = elegirDeGaleria();
		File logo = new File(Const.LOGO_RUTA + "logo_empresa");

		ImageView iv = a.findViewById(R.id.ivLogoImagen);
		// Waits until the ImageView holds a 500-pixel-wide bitmap, then decodes the copied file
		// and checks both sizes.
		esperarHasta(() -> {
			Drawable d = iv.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 500;
		});
		Bitmap b = BitmapFactory.decodeFile(logo.getPath());
		assertEquals(500, b.getWidth());
		assertEquals(250, b.getHeight());
		assertEquals(250, ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void aPickWithoutAPathChangesNothing() throws Exception {
		// A null path gives an empty cursor, so no logo file is written and the screen stays open.
		ruta = null;
		Activity a = elegirDeGaleria();
		assertFalse(a.isFinishing());
		assertFalse(new File(Const.LOGO_RUTA + "logo_empresa").exists());
	}
}
