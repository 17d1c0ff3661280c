/*
 * Checks the reports list against real rows written through the DatosPrueba helpers. It covers how
 * each parte is formatted, the placeholder row when there are none, which parte a tap or context
 * item opens, and how deletion also removes tasks and the signature file. The default time zone is
 * pinned to America/New_York before each test and restored after, because row dates are formatted
 * in it. editaParte asserts the shape of the intent that opens the parte form.
 */
package com.prirorio.confirma.iu;

import static com.prirorio.confirma.DatosPrueba.bd;
import static com.prirorio.confirma.DatosPrueba.fila;
import static com.prirorio.confirma.DatosPrueba.tx;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.confirma.DatosPrueba;
import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.util.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** The partes list (ActividadListadoPartes): rows, empty row, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListadoPartesTest {

	/**
	 * Holds the zone in effect before the test so restaurarZona can put it back; otherwise later
	 * tests in the same JVM would run in the pinned zone.
	 */
	private TimeZone zona;

	@Before
	public void zonaFija() {
		zona = TimeZone.getDefault();
		// West of UTC a start of "0" formats as 31/12/1969: the row must still say "not set".
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void restaurarZona() {
		TimeZone.setDefault(zona);
	}

	static void editaParte(Intent i, boolean nuevo, int cod) {
		assertEquals(ActividadParte.class.getName(), i.getComponent().getClassName());
		// The default is the opposite of nuevo and -1 for the code, so a missing extra fails the
		// check instead of passing silently.
		assertEquals(nuevo, i.getBooleanExtra("NUEVO_PAR", !nuevo));
		if (!nuevo) assertEquals(cod, i.getIntExtra("CODIGO_PAR", -1));
	}

	@Test
	public void emptyListShowsPlaceholderAndMenuAddsParte() {
		ActividadListadoPartes a = Robolectric.buildActivity(ActividadListadoPartes.class).setup().get();
		ListView lv = a.findViewById(R.id.lvListadoPartes);
		// With no partes, the adapter still holds one row, the placeholder, and tapping it starts
		// nothing.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("There are no reports", tx(fila(lv, 0), R.id.tvListItemListaVaciaInfo));
		shadowOf(lv).performItemClick(0);
		assertNull(shadowOf(a).getNextStartedActivity());

		shadowOf(a).clickMenuItem(R.id.MnuOpcListadoPartesAnadirParte);
		editaParte(shadowOf(a).getNextStartedActivity(), true, 0);
	}

	@Test
	public void rowsShowPartesTapEditsAndDeleteRemovesParteTasksAndSignature() throws Exception {
		int cli = DatosPrueba.nuevoCliente("Ana", "");
		// Month 2 is zero-based, so this is 5 March 2024 at 09:07 local time, stored as a
		// millisecond string.
		String ini = "" + new GregorianCalendar(2024, 2, 5, 9, 7, 0).getTimeInMillis();
		String firma = DatosPrueba.ficheroFirma("Luis", "1");
		// The duration string "130" is expected to read "1 hour and 30 minutes" in its row.
		int firmado = DatosPrueba.nuevoParte(cli, ini, ini, "130", firma, "");
		int sinFecha = DatosPrueba.nuevoParte(cli, "0", "0", "0", "", "");
		bd(c -> c.insertActuacion("Revisar", "", firmado));
		String numero = bd(c -> c.getParte(firmado).getNumero());

		ActividadListadoPartes a = Robolectric.buildActivity(ActividadListadoPartes.class).setup().get();
		ListView lv = a.findViewById(R.id.lvListadoPartes);
		// The dated, signed parte is row 0, and the one whose start is "0" is row 1 with "Date not
		// set" and "Not set".
		assertEquals(2, lv.getAdapter().getCount());
		View f = fila(lv, 0);
		assertTrue(tx(f, R.id.tvListItemParteFecha).startsWith("05/03/2024"));
		assertEquals(numero, tx(f, R.id.tvListItemParteNumero));
		assertEquals("1 hour and 30 minutes", tx(f, R.id.tvListItemParteDuracion));
		assertEquals("Ana", tx(f, R.id.tvListItemParteCliente));
		assertEquals("Signed", tx(f, R.id.tvListItemParteFirmado));
		f = fila(lv, 1);
		assertEquals("Date not set", tx(f, R.id.tvListItemParteFecha));
		assertEquals("Not set", tx(f, R.id.tvListItemParteDuracion));
		assertEquals("", tx(f, R.id.tvListItemParteFirmado));

		shadowOf(lv).performItemClick(1);
		editaParte(shadowOf(a).getNextStartedActivity(), false, sinFecha);
		// itemContextual builds a context-menu item aimed at list position 0, so Editar opens
		// firmado.
		a.onContextItemSelected(DatosPrueba.itemContextual(R.id.CntxMenuListadoPartesEditar, 0));
		editaParte(shadowOf(a).getNextStartedActivity(), false, firmado);

		// Confirming the dialog deletes the parte, its tasks and its signature file while leaving
		// the other parte. esperar lets that work end before the database and the list are
		// checked.
		a.onContextItemSelected(DatosPrueba.itemContextual(R.id.CntxMenuListadoPartesBorrar, 0));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to delete the report?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DatosPrueba.esperar();
		assertNull(bd(c -> c.getParte(firmado)));
		assertEquals(0, (int) bd(c -> c.getNumActuaciones(firmado)));
		assertFalse(new File(Const.FIRMA_RUTA, firma).exists());
		assertNotNull(bd(c -> c.getParte(sinFecha)));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Date not set", tx(fila(lv, 0), R.id.tvListItemParteFecha));
	}

	@Test
	public void aRefreshThatFailsKeepsEachRowWithItsParte() throws Exception {
		int cli = DatosPrueba.nuevoCliente("Ana", "");
		int ana = DatosPrueba.nuevoParte(cli, "1000", "0", "0", "", "");
		ActivityController<ActividadListadoPartes> c = Robolectric.buildActivity(ActividadListadoPartes.class).setup();
		// This parte points at a client that does not exist, so the refresh on resume stops. The
		// list must keep its one row, and that row must still open ana.
		DatosPrueba.nuevoParte(cli + 1, "9000", "0", "0", "", ""); // no such client: the refresh stops
		c.pause().resume();
		ListView lv = c.get().findViewById(R.id.lvListadoPartes);
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		editaParte(shadowOf(c.get()).getNextStartedActivity(), false, ana);
	}
}
