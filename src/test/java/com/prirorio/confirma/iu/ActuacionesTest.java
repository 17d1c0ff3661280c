/*
 * Robolectric tests drive the actuaciones list screen and the actuación form of one parte. Each
 * test seeds rows through DatosPrueba.bd, drives the UI, then reads the database back. The static
 * helpers build a client with a parte, insert actuaciones, start either activity with its intent
 * extras, answer the latest dialog and check started intents, so each test reads as a short
 * script. On a parte created with a signature file, every change first asks a question. Yes then
 * applies the change and leaves the parte unsigned with its signature file gone.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.confirma.DatosPrueba;
import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdActuacion;
import com.prirorio.confirma.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A parte's actuaciones list and the actuación form, with the signed-parte paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActuacionesTest {

	/**
	 * Creates a client and a parte for it. The tests pass an empty firma for an unsigned parte and
	 * a name from DatosPrueba.ficheroFirma for a signed one.
	 */
	static int parte(String firma) {
		return DatosPrueba.nuevoParte(DatosPrueba.nuevoCliente("Ana", ""), "0", "0", "0", firma, "");
	}

	/**
	 * Returns the code of the row at index count minus one of getActuaciones, so it relies on a
	 * new row being listed last; after two inserts, for example, index 1 is read.
	 */
	static int actuacion(int par, String desc, String nota) throws Exception {
		bd(c -> c.insertActuacion(desc, nota, par));
		return bd(c -> c.getActuaciones(par).get(c.getNumActuaciones(par) - 1).getCodigo());
	}

	static ActivityController<ActividadListadoActuaciones> lista(int par) {
		// The controller is returned, not just the activity, so a test can cycle pause and resume
		// to make the list reload.
		return Robolectric.buildActivity(ActividadListadoActuaciones.class, new Intent().putExtra("CODIGO_PAR", par)).setup();
	}

	static ActividadActuacion form(boolean nueva, int par, int act) {
		// CODIGO_ACT is sent even for a new actuación; the tests pass 0 then.
		Intent i = new Intent().putExtra("NUEVO_ACT", nueva).putExtra("CODIGO_PAR", par).putExtra("CODIGO_ACT", act);
		return Robolectric.buildActivity(ActividadActuacion.class, i).setup().get();
	}

	static void escribir(ActividadActuacion a, String desc, String nota) {
		((EditText) a.findViewById(R.id.etActuacionDescripcion)).setText(desc);
		((EditText) a.findViewById(R.id.etActuacionNota)).setText(nota);
	}

	static String pulsarSi() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click because yes may open a further dialog, which the
		// next call then answers; returning it lets callers check which question was answered.
		String msg = shadowOf(d).getMessage().toString();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DatosPrueba.esperar();
		return msg;
	}

	static void firmaBorrada(int par, String firma) throws Exception {
		assertFalse(bd(c -> c.getParte(par).isFirmado()));
		assertFalse(new File(Const.FIRMA_RUTA, firma).exists());
	}

	static void abreActuacion(Intent i, boolean nueva, int par, int act) {
		assertEquals(ActividadActuacion.class.getName(), i.getComponent().getClassName());
		// The default is the opposite of the expected value, so a missing extra fails the check
		// either way.
		assertEquals(nueva, i.getBooleanExtra("NUEVO_ACT", !nueva));
		assertEquals(par, i.getIntExtra("CODIGO_PAR", -1));
		// Only edits carry a meaningful actuación code, so the add path is not checked for one.
		if (!nueva) assertEquals(act, i.getIntExtra("CODIGO_ACT", -1));
	}

	@Test
	public void listShowsTasksAddsEditsAndDeletes() throws Exception {
		int par = parte("");
		ActivityController<ActividadListadoActuaciones> ctl = lista(par);
		ActividadListadoActuaciones a = ctl.get();
		ListView lv = a.findViewById(R.id.lvListadoActuaciones);
		// With no actuaciones the list still holds one placeholder row.
		assertEquals("There are no tasks", tx(fila(lv, 0), R.id.tvListItemListaVaciaInfo));
		shadowOf(a).clickMenuItem(R.id.MnuOpcListadoActuacionesAnadirActuacion);
		abreActuacion(shadowOf(a).getNextStartedActivity(), true, par, 0);

		int a1 = actuacion(par, "Revisar", "Caldera");
		int a2 = actuacion(par, "Pintar", "");
		// Rows inserted straight into the database show only after the activity goes through pause
		// and resume.
		ctl.pause().resume();
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Revisar", tx(fila(lv, 0), R.id.tvListItemActuacionDescripcion));
		assertEquals("Caldera", tx(fila(lv, 0), R.id.tvListItemActuacionNota));
		// Rows follow insertion order: position 1 is the second actuación, position 0 the first.
		shadowOf(lv).performItemClick(1);
		abreActuacion(shadowOf(a).getNextStartedActivity(), false, par, a2);
		a.onContextItemSelected(DatosPrueba.itemContextual(R.id.CntxMenuListadoActuacionesEditar, 0));
		abreActuacion(shadowOf(a).getNextStartedActivity(), false, par, a1);

		// Unlike the inserts above, deleting refreshes the list at once, with no pause and resume.
		a.onContextItemSelected(DatosPrueba.itemContextual(R.id.CntxMenuListadoActuacionesBorrar, 0));
		assertEquals("Do you want to delete the task?", pulsarSi());
		assertNull(bd(c -> c.getActuacion(a1)));
		assertNotNull(bd(c -> c.getActuacion(a2)));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Pintar", tx(fila(lv, 0), R.id.tvListItemActuacionDescripcion));
	}

	@Test
	public void deleteOnSignedParteAsksAgainAndRemovesSignature() throws Exception {
		String firma = DatosPrueba.ficheroFirma("Luis", "1");
		int par = parte(firma);
		int act = actuacion(par, "Revisar", "");
		ActividadListadoActuaciones a = lista(par).get();
		// On a signed parte the delete asks twice: the first yes leaves the row and the signature
		// file in place, and only the second yes deletes both.
		a.onContextItemSelected(DatosPrueba.itemContextual(R.id.CntxMenuListadoActuacionesBorrar, 0));
		assertEquals("Do you want to delete the task?", pulsarSi());
		assertNotNull(bd(c -> c.getActuacion(act)));
		assertTrue(new File(Const.FIRMA_RUTA, firma).exists());
		assertEquals("The report is signed. Changing it will delete the signature. Do you want to continue?", pulsarSi());
		assertNull(bd(c -> c.getActuacion(act)));
		firmaBorrada(par, firma);
	}

	@Test
	public void newTaskRefusesEmptyDescriptionSavesAndNewThenSaveCloses() throws Exception {
		int par = parte("");
		ActividadActuacion a = form(true, par, 0);
		// A note without a description is refused with a toast, nothing is stored and the form
		// stays open.
		escribir(a, "", "Solo nota");
		a.findViewById(R.id.btnActuacionGuardar).performClick();
		assertEquals("The description cannot be empty", ShadowToast.getTextOfLatestToast());
		assertEquals(0, (int) bd(c -> c.getNumActuaciones(par)));
		assertFalse(a.isFinishing());

		escribir(a, "Revisar", "Caldera");
		// Save-and-new stores the row, empties the description and keeps the form open; plain save
		// then stores the second row and finishes.
		a.findViewById(R.id.btnActuacionGuardarYNuevo).performClick();
		EdActuacion e = bd(c -> c.getActuaciones(par).get(0));
		assertEquals("Revisar", e.getDescripcion());
		assertEquals("Caldera", e.getNota());
		assertEquals("", ((EditText) a.findViewById(R.id.etActuacionDescripcion)).getText().toString());
		assertFalse(a.isFinishing());

		escribir(a, "Pintar", "");
		a.findViewById(R.id.btnActuacionGuardar).performClick();
		assertEquals(2, (int) bd(c -> c.getNumActuaciones(par)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void signedParteQuestionStillClosesTheEditAfterRotation() throws Exception {
		int par = parte(DatosPrueba.ficheroFirma("Luis", "1"));
		int act = actuacion(par, "Revisar", "");
		Intent i = new Intent().putExtra("NUEVO_ACT", false).putExtra("CODIGO_PAR", par).putExtra("CODIGO_ACT", act);
		ActivityController<ActividadActuacion> c = Robolectric.buildActivity(ActividadActuacion.class, i).setup();
		escribir(c.get(), "Revisar bien", "");
		c.get().findViewById(R.id.btnActuacionGuardar).performClick();
		// Recreating the activity while the signed-parte question is showing simulates a rotation;
		// answering no on the dialog that remains must still finish the new instance.
		c.recreate();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		DatosPrueba.esperar();
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void editShowsTaskAndUpdates() throws Exception {
		int par = parte("");
		int act = actuacion(par, "Revisar", "Caldera");
		ActividadActuacion a = form(false, par, act);
		assertEquals("Revisar", ((EditText) a.findViewById(R.id.etActuacionDescripcion)).getText().toString());
		assertEquals("Caldera", ((EditText) a.findViewById(R.id.etActuacionNota)).getText().toString());
		// In edit mode save-and-new is hidden, and save updates the same row, so the count stays
		// 1.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnActuacionGuardarYNuevo).getVisibility());
		escribir(a, "Revisar bien", "Caldera");
		a.findViewById(R.id.btnActuacionGuardar).performClick();
		assertEquals("Revisar bien", bd(c -> c.getActuacion(act).getDescripcion()));
		assertEquals(1, (int) bd(c -> c.getNumActuaciones(par)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void saveOnSignedParteAsksAndYesSavesAndRemovesSignature() throws Exception {
		String firma = DatosPrueba.ficheroFirma("Luis", "1");
		int par = parte(firma);
		ActividadActuacion a = form(true, par, 0);
		escribir(a, "Revisar", "");
		// Saving a new actuación on a signed parte stores nothing until the question is answered;
		// yes inserts it, clears the signature and closes the form.
		a.findViewById(R.id.btnActuacionGuardar).performClick();
		assertEquals(0, (int) bd(c -> c.getNumActuaciones(par)));
		assertEquals("The report is signed. Changing it will delete the signature. Do you want to continue?", pulsarSi());
		assertEquals("Revisar", bd(c -> c.getActuaciones(par).get(0).getDescripcion()));
		firmaBorrada(par, firma);
		assertTrue(a.isFinishing());
	}
}
