/*
 * Robolectric tests of the clients list and the client form. Each test drives the screen through
 * clicks, context items and the back key. It then checks the started intents, toasts and rows read
 * back with DatosPrueba.bd. The list is checked for its placeholder, row layout and edit paths,
 * and for a delete that also removes the client's partes and their actuaciones. The form is
 * checked for its required name, save-and-new, the refusal when nothing changed and the save
 * question on back.
 */
package com.prirorio.confirma.iu;

import static com.prirorio.confirma.DatosPrueba.bd;
import static com.prirorio.confirma.DatosPrueba.fila;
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
import com.prirorio.confirma.datos.EdCliente;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The clients list (ActividadListadoClientes) and the client form (ActividadCliente). */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

	static TextView tv(View v, int id) { return (TextView) v.findViewById(id); }

	/**
	 * NUEVO_CLI picks between the blank and the edit form; CODIGO_CLI names the client to load, 0
	 * for a new one.
	 */
	static ActividadCliente form(boolean nuevo, int cod) {
		Intent i = new Intent().putExtra("NUEVO_CLI", nuevo).putExtra("CODIGO_CLI", cod);
		return Robolectric.buildActivity(ActividadCliente.class, i).setup().get();
	}

	static void escribir(ActividadCliente a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

	static void pulsarSi() {
		// Presses yes on the latest dialog, then calls DatosPrueba.esperar before the caller
		// checks the outcome.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DatosPrueba.esperar();
	}

	@Test
	public void emptyListShowsPlaceholderAndMenuAddsClient() {
		ActividadListadoClientes a = Robolectric.buildActivity(ActividadListadoClientes.class).setup().get();
		ListView lv = a.findViewById(R.id.lvListadoClientes);
		// An empty list still holds one placeholder row, and tapping it starts no activity.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("There are no clients", tv(fila(lv, 0), R.id.tvListItemListaVaciaInfo).getText().toString());
		shadowOf(lv).performItemClick(0);
		assertNull(shadowOf(a).getNextStartedActivity());

		shadowOf(a).clickMenuItem(R.id.MnuOpcListadoClientesAnadirCliente);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActividadCliente.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("NUEVO_CLI", false));
	}

	@Test
	public void rowsShowNameOverObservationsTapEditsAndDeleteRemovesClientPartesAndTasks() throws Exception {
		int ana = DatosPrueba.nuevoCliente("Ana", "Calle Mayor");
		int bea = DatosPrueba.nuevoCliente("Bea", "VIP");
		int parAna = DatosPrueba.nuevoParte(ana, "0", "0", "0", "", "");
		int parBea = DatosPrueba.nuevoParte(bea, "0", "0", "0", "", "");
		// insertActuacion returns a boolean, so with && the second insert runs only if the first
		// reports true.
		bd(c -> c.insertActuacion("Revisar", "", parAna) && c.insertActuacion("Pintar", "", parBea));

		ActividadListadoClientes a = Robolectric.buildActivity(ActividadListadoClientes.class).setup().get();
		ListView lv = a.findViewById(R.id.lvListadoClientes);
		assertEquals(2, lv.getAdapter().getCount());
		View f = fila(lv, 0);
		TextView nombre = tv(f, R.id.tvListItemClienteTitulo), obs = tv(f, R.id.tvListItemClienteSubtitulo);
		assertEquals("Ana", nombre.getText().toString());
		assertEquals("Calle Mayor", obs.getText().toString());
		// The observations line must be laid out below the name: its top is at or under the name's
		// bottom.
		assertTrue(obs.getTop() >= nombre.getBottom());

		// Position 1 is the second client created, so rows follow the order the clients were
		// inserted.
		shadowOf(lv).performItemClick(1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActividadCliente.class.getName(), i.getComponent().getClassName());
		assertFalse(i.getBooleanExtra("NUEVO_CLI", true));
		assertEquals(bea, i.getIntExtra("CODIGO_CLI", -1));
		a.onContextItemSelected(DatosPrueba.itemContextual(R.id.CntxMenuListadoClientesEditar, 0));
		assertEquals(ana, shadowOf(a).getNextStartedActivity().getIntExtra("CODIGO_CLI", -1));

		// Deleting the first client removes its parte and that parte's actuaciones, while the
		// other client's actuación stays.
		a.onContextItemSelected(DatosPrueba.itemContextual(R.id.CntxMenuListadoClientesBorrar, 0));
		assertEquals("Do you want to delete the client?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pulsarSi();
		assertNull(bd(c -> c.getCliente(ana)));
		assertNull(bd(c -> c.getParte(parAna)));
		assertEquals(0, (int) bd(c -> c.getNumActuaciones(parAna)));
		assertEquals(1, (int) bd(c -> c.getNumActuaciones(parBea)));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Bea", tv(fila(lv, 0), R.id.tvListItemClienteTitulo).getText().toString());
	}

	@Test
	public void newClientRefusesEmptyNameSavesAndNewThenSaveCloses() throws Exception {
		ActividadCliente a = form(true, 0);
		// Saving with an empty name shows a toast, stores nothing and keeps the form open.
		a.findViewById(R.id.btnClienteGuardar).performClick();
		assertEquals("A client is required: enter its name", ShadowToast.getTextOfLatestToast());
		assertEquals(0, (int) bd(ControladorBD::getNumClientes));
		assertFalse(a.isFinishing());

		escribir(a, R.id.etClienteNombre, "Ana");
		escribir(a, R.id.etClienteObservaciones, "Calle Mayor");
		// Save-and-new stores the client and empties both fields; the later plain save stores the
		// second client and finishes.
		a.findViewById(R.id.btnClienteGuardarYNuevo).performClick();
		EdCliente c = bd(b -> b.getClientes().get(0));
		assertEquals("Ana", c.getNombre());
		assertEquals("Calle Mayor", c.getObservaciones());
		assertEquals("", ((EditText) a.findViewById(R.id.etClienteNombre)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.etClienteObservaciones)).getText().toString());
		assertFalse(a.isFinishing());

		escribir(a, R.id.etClienteNombre, "Bea");
		a.findViewById(R.id.btnClienteGuardar).performClick();
		assertEquals(2, (int) bd(ControladorBD::getNumClientes));
		assertTrue(a.isFinishing());
	}

	@Test
	public void editShowsStoredFieldsRefusesNoChangeAndUpdates() throws Exception {
		// The seven values go in the same order as the ids and esperado arrays below, which are
		// matched by index.
		bd(c -> c.insertCliente("Ana", "B123", "Calle 1", "600", "a@b.es", "ana.es", "VIP"));
		int cod = bd(c -> c.getClientes().get(0).getCodigo());
		ActividadCliente a = form(false, cod);
		int[] ids = { R.id.etClienteNombre, R.id.etClienteCif, R.id.etClienteDomicilio, R.id.etClienteTelefono,
				R.id.etClienteCorreo, R.id.etClienteWeb, R.id.etClienteObservaciones };
		String[] esperado = { "Ana", "B123", "Calle 1", "600", "a@b.es", "ana.es", "VIP" };
		for (int k = 0; k < ids.length; k++)
			assertEquals(esperado[k], ((EditText) a.findViewById(ids[k])).getText().toString());
		// Save-and-new is hidden when editing.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnClienteGuardarYNuevo).getVisibility());

		// Saving an unchanged client is refused with a toast and the form stays open.
		a.findViewById(R.id.btnClienteGuardar).performClick();
		assertEquals("There are no changes to save", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		escribir(a, R.id.etClienteCif, "C999");
		// Changing only the CIF updates that field in the same row, keeps the name and adds no
		// client.
		a.findViewById(R.id.btnClienteGuardar).performClick();
		EdCliente c = bd(b -> b.getCliente(cod));
		assertEquals("C999", c.getCif());
		assertEquals("Ana", c.getNombre());
		assertEquals(1, (int) bd(ControladorBD::getNumClientes));
		assertTrue(a.isFinishing());
	}

	@Test
	public void backWithChangesAsksAndYesSavesAndCloses() throws Exception {
		ActividadCliente a = form(true, 0);
		escribir(a, R.id.etClienteNombre, "Ana");
		// Back with an unsaved name keeps the activity open and asks; yes saves the client and
		// then finishes.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals("Do you want to save the client changes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pulsarSi();
		assertEquals("Ana", bd(c -> c.getClientes().get(0).getNombre()));
		assertTrue(a.isFinishing());
	}
}
