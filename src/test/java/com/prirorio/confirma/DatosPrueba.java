package com.prirorio.confirma;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdCliente;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

/** Shared test helpers: data put in through the app's own ControladorBD, menu items, images. */
public final class DatosPrueba {

	private DatosPrueba() {
	}

	/** Opens the app's database, as the screens do. */
	public static ControladorBD abrir() {
		Const.context = RuntimeEnvironment.getApplication();
		ControladorBD cbd = new ControladorBD(RuntimeEnvironment.getApplication());
		cbd.abrir();
		return cbd;
	}

	/** Inserts a client with only a name and observations; returns its code. */
	public static int nuevoCliente(String nombre, String observaciones) {
		ControladorBD cbd = abrir();
		try {
			cbd.insertCliente(nombre, "", "", "", "", "", observaciones);
			for (EdCliente c : cbd.getClientes())
				if (c.getNombre().equals(nombre))
					return c.getCodigo();
			throw new AssertionError("cliente no insertado");
		} finally {
			cbd.cerrar();
		}
	}

	/** Inserts a parte of a client (times as millisecond text or "0", duration as toBD); returns its code. */
	public static int nuevoParte(int codCli, String ini, String fin, String duracion, String firma, String obs) {
		ControladorBD cbd = abrir();
		try {
			String numero = cbd.getEmpresa().getCodigoEmpleado() + Util.getNumSecConCeros(cbd.getSigNumParte());
			cbd.insertParte(numero, ini, fin, duracion, firma, obs, 1, codCli);
			return cbd.getUltimoParte().getCodigo();
		} finally {
			cbd.cerrar();
		}
	}

	/** Writes a signature file as ActividadFirma names it and returns its name. */
	public static String ficheroFirma(String nombre, String numParte) throws Exception {
		String fichero = System.currentTimeMillis() + "_" + nombre + "_" + numParte + ".jpg";
		jpeg(new File(Const.FIRMA_RUTA, fichero), 200, 100);
		return fichero;
	}

	/** Writes a solid JPEG image of the given size (needs NATIVE graphics). */
	public static File jpeg(File f, int ancho, int alto) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** A context-menu item as a long press on a list row hands it to onContextItemSelected. */
	public static MenuItem itemContextual(int id, final int posicion) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, posicion, 0);
			}
		};
	}

	/** A query run on the app's database, opened and closed around it. */
	public interface Consulta<T> {
		T en(ControladorBD c) throws Exception;
	}

	public static <T> T bd(Consulta<T> q) throws Exception {
		ControladorBD c = abrir();
		try {
			return q.en(c);
		} finally {
			c.cerrar();
		}
	}

	/** Lays a list out and returns its row i. */
	public static View fila(ListView lv, int i) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 1600);
		return lv.getChildAt(i);
	}

	/** The text of the TextView id inside v. */
	public static String tx(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Runs what the screens posted to the main thread (dialog buttons, runOnUiThread). */
	public static void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
