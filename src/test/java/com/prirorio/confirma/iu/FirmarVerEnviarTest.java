/*
 * Robolectric tests follow a parte through signing, viewing as PDF and sending as a CSV or PDF
 * attachment, with files written under the Const paths and read back. parteGuardado seeds a client
 * with one parte and one actuación. textoPdf pulls each page's text with iText while counting
 * image XObjects, so tests can check both what a PDF says and how many images it holds. The
 * signing test runs the name dialog, draws a stroke on ActividadFirma and hands its result back to
 * the parte. It then checks the stored file name, pixels, PDF and CSV. On a new parte, signing,
 * viewing and sending first ask to save it.
 */
package com.prirorio.confirma.iu;

import static com.prirorio.confirma.DatosPrueba.esperar;
import static com.prirorio.confirma.iu.ParteTest.abrir;
import static com.prirorio.confirma.iu.ParteTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.prirorio.confirma.DatosPrueba;
import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Signing a parte, viewing it as PDF and sending it as CSV or PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmarVerEnviarTest {

	/**
	 * Month 0 is January: these give 05/01/2014 from 9:00:00 to 11:30:00, which the CSV shows as a
	 * duration of 2 hours and 30 minutes.
	 */
	private static final String INI = String.valueOf(Util.getFechaMili(2014, 0, 5, 9, 0, 0, 0));
	private static final String FIN = String.valueOf(Util.getFechaMili(2014, 0, 5, 11, 30, 0, 0));

	/** A saved parte of a client with no optional fields, with one actuación. */
	private static int parteGuardado() {
		int codCli = DatosPrueba.nuevoCliente("Luis", "");
		// The empty firma leaves the parte unsigned; the last value shows up under REMARKS in the
		// CSV.
		int cod = DatosPrueba.nuevoParte(codCli, INI, FIN, "230", "", "Revision anual");
		ControladorBD cbd = DatosPrueba.abrir();
		cbd.insertActuacion("Cambio de filtro", "", cod);
		cbd.cerrar();
		return cod;
	}

	/**
	 * imagenes is a one-slot array so the method can return the text and still add the image count
	 * to the caller's counter.
	 */
	private static String textoPdf(String ruta, int[] imagenes) throws Exception {
		PdfReader r = new PdfReader(ruta);
		StringBuilder sb = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to and including the page count.
		for (int p = 1; p <= r.getNumberOfPages(); p++) {
			sb.append(PdfTextExtractor.getTextFromPage(r, p)).append('\n');
			PdfDictionary x = r.getPageN(p).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			// A page without an XObject dictionary adds nothing.
			imagenes[0] += (x == null) ? 0 : x.size();
		}
		r.close();
		return sb.toString();
	}

	@Test
	public void signingStoresTheDrawnSignatureAndMarksTheParteSigned() throws Exception {
		int cod = parteGuardado();
		ActividadParte a = abrir(false, cod);
		String numero = texto(a, R.id.etParteNumeroParte);
		a.findViewById(R.id.btnParteFirmar).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etDialogoTexto)).setText("Ana P\u00e9rez/");
		// The slash triggers the forbidden-characters toast, and the signature screen is still
		// requested, with request code 1 and the name minus the slash.
		d.findViewById(R.id.btnDialogoTextoOk).performClick();
		assertEquals(a.getString(R.string.caracteres_prohibidos), ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult pedida = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, pedida.requestCode);
		assertEquals("Ana P\u00e9rez", pedida.intent.getStringExtra("NOM_FIRMA"));

		Activity f = Robolectric.buildActivity(ActividadFirma.class, pedida.intent).setup().get();
		View lienzo = ((ViewGroup) f.findViewById(R.id.flFirmaLienzo)).getChildAt(0);
		// The stroke runs from (10,10) to (150,120), so at x=80 it passes y=10+70*110/140=65; that
		// pixel must be dark, and (5,100), far from the line, light.
		lienzo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lienzo.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 150, 120, 0));
		lienzo.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 150, 120, 0));
		f.findViewById(R.id.btnFirmaAceptar).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		String fichero = shadowOf(f).getResultIntent().getStringExtra("FICHERO_FIRMA");
		// The file name is digits, the signer's name and the parte number joined by underscores,
		// with a .jpg extension.
		assertTrue(fichero, fichero.matches("\\d+_Ana P\u00e9rez_" + numero + "\\.jpg"));
		Bitmap b = BitmapFactory.decodeFile(Const.FIRMA_RUTA + fichero);
		assertTrue(Color.red(b.getPixel(80, 65)) < 100);
		assertTrue(Color.red(b.getPixel(5, 100)) > 200);

		// Handing the result back stores the file name as the parte's firma and fills the signing
		// date from the digits before the first underscore.
		shadowOf(a).receiveResult(pedida.intent, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		String fecha = Util.getCadenaFecha(fichero.substring(0, fichero.indexOf('_')));
		assertEquals(fecha, texto(a, R.id.etParteFechaFirma));
		ControladorBD cbd = DatosPrueba.abrir();
		assertEquals(fichero, cbd.getParte(cod).getFirma());
		cbd.cerrar();

		int[] imagenes = {0};
		// Both exports carry the signature: the PDF shows SIGNED, the name and the date with one
		// image, and the CSV a SIGNED line.
		String pdf = textoPdf(Const.ADJ_RUTA + Util.parteToPDF(a, cod), imagenes);
		assertTrue(pdf, pdf.contains("SIGNED:") && pdf.contains("Ana P\u00e9rez") && pdf.contains(fecha));
		assertEquals(1, imagenes[0]);
		String csv = new String(Files.readAllBytes(new File(Const.ADJ_RUTA + Util.parteToCSV(a, cod)).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(csv, csv.contains("SIGNED;Ana P\u00e9rez;" + fecha + "\n"));
	}

	@Test
	public void aNewParteRotatedThenSavedForSigningHandsItsNumberToTheSignature() throws Exception {
		DatosPrueba.nuevoCliente("Luis", "");
		ActivityController<ActividadParte> c = Robolectric.buildActivity(ActividadParte.class,
				new Intent().putExtra("NUEVO_PAR", true)).setup();
		String numero = texto(c.get(), R.id.etParteNumeroParte);
		// The number is read before recreating, and the signature request must still carry it in
		// NUM_PARTE after the client is chosen and the save question answered yes.
		c.recreate();
		ActividadParte a = c.get();
		ParteTest.elegirCliente(a, 0);
		a.findViewById(R.id.btnParteFirmar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etDialogoTexto)).setText("Ana");
		d.findViewById(R.id.btnDialogoTextoOk).performClick();
		assertEquals(numero, shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("NUM_PARTE"));
	}

	@Test
	public void viewingANewParteSavesItFirstThenOpensItsPdfWithLogo() throws Exception {
		DatosPrueba.nuevoCliente("Luis", "");
		// A 400 by 100 JPEG is written as the company logo.
		DatosPrueba.jpeg(new File(Const.LOGO_RUTA + "logo_empresa"), 400, 100);
		ActividadParte a = abrir(true, 0);
		ParteTest.elegirCliente(a, 0);
		a.findViewById(R.id.btnParteVer).performClick();
		// Viewing an unsaved parte first asks to save it; yes saves and opens the PDF in a viewer
		// intent.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.parte_dialogo_guardar_por_ver), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar();

		Intent visor = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visor.getAction());
		assertEquals("application/pdf", visor.getType());
		String ruta = visor.getData().getPath();
		// The file name joins the parte number, the company name and the client name.
		assertEquals(Const.ADJ_RUTA + "1000001_Prirorio_Luis.pdf", ruta);
		int[] imagenes = {0};
		String pdf = textoPdf(ruta, imagenes);
		assertTrue(pdf, pdf.contains("1000001") && pdf.contains("COMPANY") && pdf.contains("Prirorio")
				&& pdf.contains("Luis") && pdf.contains("Not defined"));
		// With the logo present and no signature, one image is counted.
		assertEquals(1, imagenes[0]);
	}

	@Test
	public void sendingAsksPdfOrCsvAndAttachesTheWrittenFile() throws Exception {
		int cod = parteGuardado();
		ActividadParte a = abrir(false, cod);
		a.findViewById(R.id.btnParteEnviar).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioButton) d.findViewById(R.id.rbDialogoSelAdjCSV)).setChecked(true);
		// Choosing CSV starts a chooser that wraps an ACTION_SEND intent of type plain/text whose
		// stream is the written file.
		d.findViewById(R.id.btnDialogoSelAdj).performClick();
		esperar();
		Intent envio = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, envio.getAction());
		Intent correo = envio.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("plain/text", correo.getType());
		File csv = new File(((Uri) correo.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String texto = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
		// The CSV starts with the number and two empty lines, then the company and client header
		// and names; the actuación row is numbered from 1 with its empty note last.
		assertTrue(texto, texto.startsWith("1000001\n\n\nCOMPANY;CLIENT\nPrirorio;Luis\n;\n"));
		assertTrue(texto, texto.contains("From;05/01/2014 at 9:00:00\nTo;05/01/2014 at 11:30:00\n"
				+ "Duration;2 hours and 30 minutes\n"));
		assertTrue(texto, texto.contains("REMARKS\nRevision anual\n") && texto.contains("1;Cambio de filtro;\n"));

		a.findViewById(R.id.btnParteEnviar).performClick();
		// Leaving the radios untouched sends a PDF file that exists on disk.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogoSelAdj).performClick();
		esperar();
		correo = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", correo.getType());
		assertTrue(new File(((Uri) correo.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
	}

	@Test
	public void sendMenuOnANewParteAsksToSaveItFirst() throws Exception {
		DatosPrueba.nuevoCliente("Luis", "");
		ActividadParte a = abrir(true, 0);
		ParteTest.elegirCliente(a, 0);
		// The send menu item on a new parte asks to save first; yes stores one parte.
		shadowOf(a).clickMenuItem(R.id.MnuOpcParteEnviar);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.parte_dialogo_guardar_por_enviar), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar();
		assertEquals(1, (int) DatosPrueba.bd(cbd -> cbd.getNumPartes()));
	}
}
