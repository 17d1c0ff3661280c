/*
 * Exercises the parte form. Helpers open it with the NUEVO_PAR and CODIGO_PAR extras, pick a
 * client from the list dialog, and set a date and time through the date-time dialog; partes()
 * reads the database directly to see what was saved. The tests cover the numbering of new partes,
 * a duration that follows the start and end times until it is set by hand, refusal of out-of-order
 * times and of saves without a client, the question asked on back with unsaved changes, and the
 * signature being dropped when a signed parte is changed.
 */
package com.prirorio.confirma.iu;

import static com.prirorio.confirma.DatosPrueba.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prirorio.confirma.DatosPrueba;
import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdParte;
import com.prirorio.confirma.iu.componentes.NumberPicker;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The parte form, with its time order check, automatic and manual duration and signed-parte change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParteTest {

	static ActividadParte abrir(boolean nuevo, int codigo) {
		// Both extras are always set; when nuevo is true the code passed is 0.
		Intent i = new Intent().putExtra("NUEVO_PAR", nuevo).putExtra("CODIGO_PAR", codigo);
		return Robolectric.buildActivity(ActividadParte.class, i).setup().get();
	}

	static String texto(ActividadParte a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void elegirCliente(ActividadParte a, int posicion) {
		// The item is clicked in the latest dialog, which must be the client list opened by the
		// button.
		a.findViewById(R.id.btnParteCliente).performClick();
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lvDialogoListadoClientes);
		shadowOf(lv).performItemClick(posicion);
	}

	private static void fechaHora(ActividadParte a, int boton, int dia, int hora, int minutos) {
		// Sets the latest dialog to day dia of January 2014 (month 0) at hora:minutos, then
		// confirms with OK.
		a.findViewById(boton).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.dpFecha)).updateDate(2014, 0, dia);
		((TimePicker) d.findViewById(R.id.tpHora)).setHour(hora);
		((TimePicker) d.findViewById(R.id.tpHora)).setMinute(minutos);
		d.findViewById(R.id.btnDialogoDateTimePickerOk).performClick();
	}

	private static List<EdParte> partes() {
		// The controller is closed in finally even if getPartes throws. The result is whatever
		// getPartes returns, which the tests expect to be null when nothing is stored.
		ControladorBD cbd = DatosPrueba.abrir();
		try {
			return cbd.getPartes();
		} finally {
			cbd.cerrar();
		}
	}

	@Test
	public void newParteTakesClientTimesAndObservationsAndIsInserted() {
		int codCli = DatosPrueba.nuevoCliente("Ana", "");
		ActividadParte a = abrir(true, 0);
		// The first new parte is numbered 1000001, and after it is saved the next new form shows
		// 1000002.
		assertEquals("1000001", texto(a, R.id.etParteNumeroParte));

		a.findViewById(R.id.btnParteCliente).performClick();
		Dialog lista = ShadowDialog.getLatestDialog();
		// Add in the client dialog starts ActividadCliente with NUEVO_CLI true; the test then
		// picks the existing client instead.
		lista.findViewById(R.id.btnDialogoListadoClientesAnadir).performClick();
		Intent nuevoCliente = shadowOf(a).getNextStartedActivity();
		assertEquals(ActividadCliente.class.getName(), nuevoCliente.getComponent().getClassName());
		assertTrue(nuevoCliente.getBooleanExtra("NUEVO_CLI", false));
		elegirCliente(a, 0);
		assertEquals("Ana", texto(a, R.id.btnParteCliente));

		fechaHora(a, R.id.imbtnParteFechaHoraIni, 5, 9, 0);
		// From 09:00 to 11:30 the form computes 2 hours and 30 minutes and labels the duration
		// automatic; it is saved as "230".
		fechaHora(a, R.id.imbtnParteFechaHoraFin, 5, 11, 30);
		assertEquals("05/01/2014 at 09:00", texto(a, R.id.etParteFechaHoraIni));
		assertEquals("2 hours and 30 minutes", texto(a, R.id.etParteDuracion));
		assertEquals("Duration (automatic)", texto(a, R.id.tvParteCabeceraDuracion));
		((TextView) a.findViewById(R.id.etParteObservaciones)).setText("Caldera revisada");

		a.findViewById(R.id.btnParteGuardar).performClick();
		assertTrue(a.isFinishing());
		EdParte p = partes().get(0);
		assertEquals("1000001", p.getNumero());
		// The start is saved as the millisecond string of the chosen local time.
		assertEquals(String.valueOf(Util.getFechaMili(2014, 0, 5, 9, 0, 0, 0)), p.getFechaHoraIni());
		assertEquals("230", p.getDuracion());
		assertEquals("Caldera revisada", p.getObservaciones());
		assertEquals(codCli, p.getCodCli());
		assertEquals("1000002", texto(abrir(true, 0), R.id.etParteNumeroParte));
	}

	@Test
	public void timesOutOfOrderAreRefusedAndManualDurationGivesWayToAutomatic() {
		ActividadParte a = abrir(true, 0);
		fechaHora(a, R.id.imbtnParteFechaHoraIni, 5, 10, 0);
		// An end at 09:00 before a start at 10:00 is refused with a toast, and the end field stays
		// empty.
		fechaHora(a, R.id.imbtnParteFechaHoraFin, 5, 9, 0);
		assertEquals("The end date cannot be earlier than the start date", ShadowToast.getTextOfLatestToast());
		assertEquals("", texto(a, R.id.etParteFechaHoraFin));

		// Setting the duration by hand to 2:15 switches the header to manual.
		a.findViewById(R.id.imbtnParteDuracion).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.npDialogoDurationPickerHoras)).setCurrent(2);
		((NumberPicker) d.findViewById(R.id.npDialogoDurationPickerMinutos)).setCurrent(15);
		d.findViewById(R.id.btnDialogoDurationPickerOk).performClick();
		assertEquals("2 hours and 15 minutes", texto(a, R.id.etParteDuracion));
		assertEquals("Duration (manual)", texto(a, R.id.tvParteCabeceraDuracion));

		// A new end at 12:00 recomputes from the 10:00 start to 2 hours and 0 minutes and goes
		// back to automatic. A start at 13:00 is then refused, leaving 10:00.
		fechaHora(a, R.id.imbtnParteFechaHoraFin, 5, 12, 0);
		assertEquals("2 hours and 0 minutes", texto(a, R.id.etParteDuracion));
		assertEquals("Duration (automatic)", texto(a, R.id.tvParteCabeceraDuracion));
		fechaHora(a, R.id.imbtnParteFechaHoraIni, 5, 13, 0);
		assertEquals("The start date cannot be later than the end date", ShadowToast.getTextOfLatestToast());
		assertEquals("05/01/2014 at 10:00", texto(a, R.id.etParteFechaHoraIni));
	}

	@Test
	public void saveWithoutClientIsRefusedAndBackWithChangesAsks() {
		// Observations alone without a client cannot be saved: a toast appears, the form stays
		// open and the table stays empty.
		ActividadParte a = abrir(true, 0);
		((TextView) a.findViewById(R.id.etParteObservaciones)).setText("algo");
		a.findViewById(R.id.btnParteGuardar).performClick();
		assertEquals("You must select a client", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(partes());

		// Back with unsaved changes asks whether to save; the negative button closes the form
		// without writing.
		a.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.parte_dialogo_guardar_bd), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		esperar();
		assertTrue(a.isFinishing());
		assertNull(partes());
	}

	@Test
	public void changingASignedParteAsksAndDropsTheSignature() throws Exception {
		int codCli = DatosPrueba.nuevoCliente("Ana", "");
		// The signature file name starts with a timestamp before '_', which the form shows as the
		// signature date.
		String firma = DatosPrueba.ficheroFirma("Ana", "1000001");
		int cod = DatosPrueba.nuevoParte(codCli, "0", "0", "-1", firma, "antes");
		ActividadParte a = abrir(false, cod);
		assertEquals("Ana", texto(a, R.id.btnParteCliente));
		assertEquals(Util.getCadenaFecha(firma.substring(0, firma.indexOf('_'))), texto(a, R.id.etParteFechaFirma));

		// Saving with nothing changed only shows a toast.
		a.findViewById(R.id.btnParteGuardar).performClick();
		assertEquals("There are no changes to save", ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.etParteObservaciones)).setText("despues");
		a.findViewById(R.id.btnParteGuardar).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.parte_dialogo_act_parte_firmado), shadowOf(d).getMessage().toString());
		// Accepting the warning for a signed parte saves the new text, marks the parte unsigned,
		// deletes the signature file and shows "Not signed".
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar();
		EdParte p = partes().get(0);
		assertEquals("despues", p.getObservaciones());
		assertFalse(p.isFirmado());
		assertFalse(new File(Const.FIRMA_RUTA, firma).exists());
		assertEquals("Not signed", texto(a, R.id.etParteFechaFirma));
	}
}
