/*
 * Tests small UI pieces one at a time: the file explorer activity, the file-selection preference,
 * DialogoInfo, AdaptadorSpinner and NumberPicker. actividad builds a plain resumed Activity and
 * stores it in Const.context before a component is created with it. TemporaryFolder gives each
 * test a fresh folder, so the explorer lists only the entries the test makes there.
 */
package com.prirorio.confirma.iu.dialogos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorio.confirma.R;
import com.prirorio.confirma.iu.ActividadFileExplorer;
import com.prirorio.confirma.iu.adaptadores.AdaptadorSpinner;
import com.prirorio.confirma.iu.componentes.NumberPicker;
import com.prirorio.confirma.util.Const;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** File explorer and its preference, DialogoInfo, AdaptadorSpinner and NumberPicker. */
@RunWith(RobolectricTestRunner.class)
public class ComponentesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static Activity actividad() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Const.context = a;
		return a;
	}

	static String fila(ListView lv, int k) {
		// The row text is the adapter item's toString.
		return lv.getAdapter().getItem(k).toString();
	}

	@Test
	public void fileExplorerOpensFoldersAndReturnsChosenFile() throws Exception {
		File sub = tmp.newFolder("sub");
		File dentro = new File(sub, "dentro.txt");
		assertTrue(dentro.createNewFile());
		tmp.newFile("a.txt");
		// START_PATH points the explorer at the temporary root; folders are listed with a trailing
		// slash, here after the file.
		Intent i = new Intent().putExtra("START_PATH", tmp.getRoot().getPath());
		Activity a = Robolectric.buildActivity(ActividadFileExplorer.class, i).setup().get();
		ListView lv = a.findViewById(android.R.id.list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("a.txt", fila(lv, 0));
		assertEquals("sub/", fila(lv, 1));

		// Tapping a folder replaces the listing with that folder's contents. Tapping a file
		// finishes with RESULT_OK and the file's absolute path in FICHERO_RUTA.
		shadowOf(lv).performItemClick(1);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("dentro.txt", fila(lv, 0));
		shadowOf(lv).performItemClick(0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(dentro.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("FICHERO_RUTA"));
	}

	@Test
	public void selFilePreferenceBrowsesWithExplorerAndKeepsTypedPath() {
		Activity a = actividad();
		// The preference gets an empty attribute set; onBindDialogView fills the text field with
		// the current value.
		DialogoSelFilePreference p = new DialogoSelFilePreference(a, Robolectric.buildAttributeSet().build());
		p.setValorActual("/antes.txt");
		View v = LayoutInflater.from(a).inflate(R.layout.dialogo_sel_file, null);
		p.onBindDialogView(v);
		EditText et = v.findViewById(R.id.pref_sel_file_et);
		assertEquals("/antes.txt", et.getText().toString());

		// The browse button starts the explorer with some START_PATH.
		v.findViewById(R.id.pref_sel_file_btn).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ActividadFileExplorer.class.getName(), i.getComponent().getClassName());
		assertNotNull(i.getStringExtra("START_PATH"));

		et.setText("/nuevo.txt");
		// The negative button keeps the old value, and only the positive button takes the typed
		// path.
		p.onClick(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("/antes.txt", p.getValorActual());
		p.onClick(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("/nuevo.txt", p.getValorActual());
	}

	@Test
	public void infoDialogShowsItsContentAndRunsButtonListener() {
		// The one-element array lets the lambda record the click.
		final boolean[] pulsado = {false};
		DialogoInfo d = new DialogoInfo(actividad(), "Título", "Mensaje", "Vale", v -> pulsado[0] = true);
		d.setIcon(R.drawable.ic_salir);
		d.show();
		assertEquals("Título", ((TextView) d.findViewById(R.id.tvDialogoInfoTitulo)).getText().toString());
		assertEquals("Mensaje", ((TextView) d.findViewById(R.id.tvDialogoInfoMensaje)).getText().toString());
		TextView boton = d.findViewById(R.id.btnDialogoInfo);
		assertEquals("Vale", boton.getText().toString());
		ImageView icono = d.findViewById(R.id.ivDialogoInfo);
		assertEquals(R.drawable.ic_salir, shadowOf(icono.getDrawable()).getCreatedFromResId());
		boton.performClick();
		assertTrue(pulsado[0]);
		// Back does not dismiss this dialog.
		d.onBackPressed();
		assertTrue(d.isShowing());
	}

	@Test
	public void spinnerAdapterFirstViewIsBlankThenItemText() {
		Activity a = actividad();
		AdaptadorSpinner ad = new AdaptadorSpinner(a, android.R.layout.simple_spinner_item, new String[] {"uno", "dos"});
		ViewGroup padre = new FrameLayout(a);
		// The first view asked for position 0 is not a TextView, while a second request for
		// position 0 returns the text, so the adapter's output depends on earlier calls.
		View primera = ad.getView(0, null, padre);
		assertFalse(primera instanceof TextView);
		assertEquals("uno", ((TextView) ad.getView(0, null, padre)).getText().toString());
		assertEquals("dos", ((TextView) ad.getView(1, null, padre)).getText().toString());
	}

	@Test
	public void numberPickerKeepsButtonsAndTypedValuesInRange() {
		Activity a = actividad();
		View v = LayoutInflater.from(a).inflate(R.layout.dialogo_number_picker, null);
		NumberPicker np = v.findViewById(R.id.npDialogoNumberPicker);
		// setRange(1, 3) also sets the current value to 1. The children are minus at 0, the text
		// field at 1 and plus at 2.
		np.setRange(1, 3);
		assertEquals(1, np.getCurrent());
		View menos = np.getChildAt(0), mas = np.getChildAt(2);
		EditText et = (EditText) np.getChildAt(1);
		// Minus at the lower bound stays at 1, and three plus clicks stop at 3.
		menos.performClick();
		assertEquals(1, np.getCurrent());
		for (int k = 0; k < 3; k++)
			mas.performClick();
		assertEquals(3, np.getCurrent());
		assertEquals("3", et.getText().toString());
		menos.performClick();
		assertEquals(2, np.getCurrent());

		// Typed values are clamped: 99 becomes 3 and -5 becomes 1. Text that is not a number
		// leaves 1 and rewrites the field to "1".
		et.setText("99");
		assertEquals(3, np.getCurrent());
		et.setText("-5");
		assertEquals(1, np.getCurrent());
		et.setText("x");
		assertEquals(1, np.getCurrent());
		assertEquals("1", et.getText().toString());
	}
}
