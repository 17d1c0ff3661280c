/*
 * Robolectric tests of the settings screen, its language choice and the company screen, all built
 * on preference activities. Helpers look a preference up by key, tap its row in the activity's
 * list, and open a dialog preference and press OK. Each edit therefore passes through the same
 * dialog path as a user's tap. Company values are read back from the database through a
 * short-lived ControladorBD, which shows that edits reach it only after the save menu item. The
 * language cases store the choice before launching screens, then compare the visible labels.
 */
package com.prirorio.confirma.iu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.confirma.DatosPrueba;
import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdEmpresa;
import com.prirorio.confirma.iu.componentes.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, with the language choice, and the company screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {

	/**
	 * The cast is unchecked: T comes from the caller's variable, so a key of another preference
	 * type fails with a ClassCastException at that assignment.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Preference> T pref(Activity a, String clave) {
		return (T) ((PreferenceActivity) a).findPreference(clave);
	}

	static Intent iniciada(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the preference's row in the screen's list. */
	static void pulsar(Activity a, Preference p) {
		ListView lv = ((PreferenceActivity) a).getListView();
		// Items are compared by identity because the list adapter holds the Preference objects
		// themselves; the test fails if the preference has no row.
		for (int k = 0; k < lv.getAdapter().getCount(); k++)
			if (lv.getAdapter().getItem(k) == p) {
				shadowOf(lv).performItemClick(k);
				return;
			}
		fail("no row for " + p.getKey());
	}

	static AlertDialog abrir(Activity a, DialogPreference p) {
		pulsar(a, p);
		// The dialog exists only after the tap has shown it, so pulsar must run first.
		return (AlertDialog) p.getDialog();
	}

	static void aceptar(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DatosPrueba.esperar();
	}

	/** Types a text in an EditTextPreference's dialog and presses OK. */
	static void escribir(Activity a, EditTextPreference p, String texto) {
		AlertDialog d = abrir(a, p);
		// The text goes into the dialog's own field, which the preference reads when OK is
		// pressed.
		p.getEditText().setText(texto);
		aceptar(d);
	}

	static Activity nuevoParte() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActividadParte.class).putExtra("NUEVO_PAR", true);
		return Robolectric.buildActivity(ActividadParte.class, i).setup().get();
	}

	static EdEmpresa empresa() {
		ControladorBD cbd = DatosPrueba.abrir();
		// finally closes the database even when getEmpresa throws.
		try {
			return cbd.getEmpresa();
		} finally {
			cbd.cerrar();
		}
	}

	/**
	 * Keys of the company name and employee code preferences.
	 */
	static final String NOMBRE = "etpConfEmpresaNombre", CODIGO = "etpConfEmpresaCodigoEmpleado";

	static Activity confEmpresa() {
		return Robolectric.buildActivity(ActividadConfEmpresa.class).setup().get();
	}

	@Test
	public void settingsShowVersionRateCompanyAndRestartInChosenLanguage() {
		Activity a = Robolectric.buildActivity(ActividadConfiguracion.class).setup().get();
		assertEquals("1.0", pref(a, "pConfiguracionAplicacionVersion").getSummary());

		Preference calificar = pref(a, "pConfiguracionAplicacionCalificar");
		pulsar(a, calificar);
		Intent i = iniciada(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("market://details?id=com.prirorio.confirma"), i.getData());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app here
		// With activity checking on, Robolectric refuses an intent that nothing resolves, so this
		// tap shows a toast instead and the screen stays open.
		pulsar(a, calificar);
		assertNotNull(ShadowToast.getLatestToast());
		assertFalse(a.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		pulsar(a, pref(a, "pConfiguracionEmpresa"));
		assertEquals(ActividadConfEmpresa.class.getName(), iniciada(a).getComponent().getClassName());

		// Picking entry 2 stores 2 under pref_idioma in preferencias_confirma, sets the summary to
		// English and restarts at the main list through a launcher intent.
		ListPreference idioma = pref(a, "pConfiguracionAplicacionIdioma");
		assertEquals("System language", idioma.getSummary());
		AlertDialog d = abrir(a, idioma);
		shadowOf(d.getListView()).performItemClick(2);
		d.dismiss(); // the list posts its dismiss on the decor view, which does not run here
		DatosPrueba.esperar();
		assertEquals(2, a.getSharedPreferences("preferencias_confirma", Context.MODE_PRIVATE).getInt("pref_idioma", 0));
		assertEquals("English", idioma.getSummary());
		i = iniciada(a);
		assertEquals(ActividadPrincipalLista.class.getName(), i.getComponent().getClassName());
		assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** The chosen language wins over the device's, in the list menu and the parte screen. */
	@Test
	public void chosenLanguageOverridesDeviceLanguage() {
		String[][] casos = {{"es", "2", "New report", "Sign"}, {"en", "1", "Nuevo parte", "Firmar"}};
		for (String[] caso : casos) {
			// Each case pairs a device language with the opposite stored choice: stored 2 gives
			// English labels on a Spanish device, stored 1 Spanish labels on an English one.
			RuntimeEnvironment.setQualifiers(caso[0]);
			RuntimeEnvironment.getApplication().getSharedPreferences("preferencias_confirma", Context.MODE_PRIVATE)
					.edit().putInt("pref_idioma", Integer.parseInt(caso[1])).commit();
			Activity lista = InicioTest.lanzar().get();
			// The label is the first child of the new-parte layout.
			TextView nuevo = (TextView) ((android.view.ViewGroup) lista.findViewById(R.id.llPrincipalNuevoParte)).getChildAt(0);
			assertEquals(caso[2], nuevo.getText().toString());
			assertEquals(caso[3], ((Button) nuevoParte().findViewById(R.id.btnParteFirmar)).getText().toString());
		}
	}

	@Test
	public void companyShowsSeedRefusesEmptyNameOrCodeAndSavesOnGuardar() {
		Activity e = confEmpresa();
		EditTextPreference nombre = pref(e, NOMBRE), codigo = pref(e, CODIGO);
		// The seeded name is shown both as the text and as the summary.
		assertEquals("Prirorio", nombre.getText());
		assertEquals("Prirorio", nombre.getSummary());

		// A blank name and an empty code are each refused with their own toast, leaving the
		// previous values.
		escribir(e, nombre, "  ");
		assertEquals("Prirorio", nombre.getText());
		assertEquals(e.getString(R.string.conf_empresa_nombre_nonulo), ShadowToast.getTextOfLatestToast());
		escribir(e, codigo, "");
		assertEquals("1", codigo.getText());
		assertEquals(e.getString(R.string.conf_empresa_codigo_empleado_nonulo), ShadowToast.getTextOfLatestToast());

		escribir(e, nombre, "Nueva SL");
		escribir(e, codigo, "7");
		// Edits stay in the screen until the save menu item, which returns true when handled,
		// writes them and finishes; the code typed as text 7 is stored as the number 7.
		assertEquals("Prirorio", empresa().getNombre());
		assertTrue(shadowOf(e).clickMenuItem(R.id.MnuOpcConfEmpresaGuardar));
		assertTrue(e.isFinishing());
		assertEquals("Nueva SL", empresa().getNombre());
		assertEquals(7, empresa().getCodigoEmpleado());
	}

	@Test
	public void nextNumberFromPickerGoesIntoNewParte() {
		Activity e = confEmpresa();
		DialogPreference sig = pref(e, "dnppConfEmpresaSigNumSecuencia");
		AlertDialog d = abrir(e, sig);
		// The picker starts at the stored next number, 1 here.
		NumberPicker np = d.findViewById(R.id.npDialogoNumberPicker);
		assertEquals(1, np.getCurrent());
		np.setCurrent(42);
		aceptar(d);
		assertEquals("42", sig.getSummary());
		assertTrue(shadowOf(e).clickMenuItem(R.id.MnuOpcConfEmpresaGuardar));
		assertEquals(42, empresa().getSigNumSec());
		// A new parte then shows 1000042, against 1000001 with the seeded 1 in
		// FirmarVerEnviarTest.
		assertEquals("1000042", ((EditText) nuevoParte().findViewById(R.id.etParteNumeroParte)).getText().toString());
	}

	@Test
	public void backAsksOnlyWithChangesAndLogoEntryOpensLogoScreen() {
		Activity e = confEmpresa();
		ListAdapter filas = ((PreferenceActivity) e).getListView().getAdapter();
		// The logo row is matched by its title, and tapping it starts the logo screen.
		for (int k = 0; k < filas.getCount(); k++)
			if (e.getString(R.string.logo).equals(((Preference) filas.getItem(k)).getTitle()))
				pulsar(e, (Preference) filas.getItem(k));
		assertEquals(ActividadLogo.class.getName(), iniciada(e).getComponent().getClassName());

		escribir(e, pref(e, NOMBRE), "Otra");
		// With the name changed, back asks instead of finishing; no closes the screen and the
		// database keeps the seeded name.
		e.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(e.getString(R.string.conf_empresa_dialogo_bd), shadowOf(d).getMessage());
		assertFalse(e.isFinishing());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		DatosPrueba.esperar();
		assertTrue(e.isFinishing());
		assertEquals("Prirorio", empresa().getNombre());

		Activity sin = confEmpresa();
		// Without changes back finishes at once, and the latest dialog is still the earlier one,
		// so no question was shown.
		sin.onBackPressed();
		assertTrue(sin.isFinishing());
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}
}
