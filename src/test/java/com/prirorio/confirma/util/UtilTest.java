/*
 * Checks Util's static helpers under Robolectric, with the application context stored in
 * Const.context before each test. The date test runs with the "es" qualifier, so the Spanish
 * strings are the expected output. File tests work in the app's private files and cache folders.
 * ms builds the millisecond string that the date helpers take as input.
 */
package com.prirorio.confirma.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.prirorio.confirma.datos.EdCliente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Util's public helpers: dates, padding, allowed characters, lookups, files, serialising. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	private Context ctx;

	@Before
	public void contexto() {
		ctx = RuntimeEnvironment.getApplication();
		Const.context = ctx;
	}

	private static String ms(int a, int m, int d, int h, int min, int s) {
		// Months are zero-based and milliseconds are 0, so ms(2014, 0, 5, ...) is 5 January 2014.
		return String.valueOf(Util.getFechaMili(a, m, d, h, min, s, 0));
	}

	@Test
	@Config(qualifiers = "es")
	public void dateStringsAndParsing() {
		String nueve = ms(2014, 0, 5, 9, 5, 7);
		// Hour 1 and hour 13 take "a la" and other hours "a las". getCadenaFecha leaves the hour
		// unpadded ("9:05:07"), while getCadenaFechaHoraFromValores pads it and drops the seconds
		// ("09:07").
		assertEquals("05/01/2014 a las 9:05:07", Util.getCadenaFecha(nueve));
		assertEquals("05/01/2014 a la 1:00:00", Util.getCadenaFecha(ms(2014, 0, 5, 1, 0, 0)));
		assertEquals("28/11/2014 a la 13:30:09", Util.getCadenaFecha(ms(2014, 10, 28, 13, 30, 9)));
		assertEquals("28/11/2014 a las 23:59:59", Util.getCadenaFecha(ms(2014, 10, 28, 23, 59, 59)));
		assertEquals("05/01/2014", Util.getCadenaFechaSimple(nueve));
		assertEquals("09:05:07", Util.getCadenaHoraSimple(nueve));
		assertEquals("05/01/2014 a las 09:07", Util.getCadenaFechaHoraFromValores(5, 0, 2014, 9, 7));
		assertEquals("31/12/2014 a la 13:00", Util.getCadenaFechaHoraFromValores(31, 11, 2014, 13, 0));
		assertEquals("01/02/2014 a la 01:05", Util.getCadenaFechaHoraFromValores(1, 1, 2014, 1, 5));

		// Parses "dd/MM/yyyy HH:mm:ss" back to the same milliseconds; any wrong separator,
		// including a "T" between date and time, yields -1.
		assertEquals(Long.parseLong(nueve), Util.getFechaMiliDeCadenaFechaHora("05/01/2014 09:05:07"));
		String tarde = ms(2020, 1, 29, 18, 45, 3);
		assertEquals(Long.parseLong(tarde), Util.getFechaMiliDeCadenaFechaHora(
				Util.getCadenaFechaSimple(tarde) + " " + Util.getCadenaHoraSimple(tarde)));
		for (String mal : new String[] {"05-01/2014 09:05:07", "05/01-2014 09:05:07", "05/01/2014 09-05:07",
				"05/01/2014 09:05-07", "05/01/2014T09:05:07"})
			assertEquals(mal, -1L, Util.getFechaMiliDeCadenaFechaHora(mal));
	}

	@Test
	public void textHelpers() {
		// Pads to six digits; longer numbers come back unchanged.
		assertEquals("000001", Util.getNumSecConCeros(1));
		assertEquals("000042", Util.getNumSecConCeros(42));
		assertEquals("999999", Util.getNumSecConCeros(999999));
		assertEquals("1234567", Util.getNumSecConCeros(1234567));

		// Strips / : ; ? " * [ ] { } < > | as well as ¿ and !, and keeps accented letters, spaces,
		// hyphens, parentheses and dots.
		assertEquals("abc", Util.dejarCaracteresPermitidos("/a:b;c?"));
		assertEquals("ab", Util.dejarCaracteresPermitidos("\"*a[]{}b<>|"));
		assertEquals("José Ñúñez-Çà (1).pdf", Util.dejarCaracteresPermitidos("José/ Ñúñez-Çà (1)?.pdf"));
		assertEquals("", Util.dejarCaracteresPermitidos("¿?!"));
		assertEquals("", Util.dejarCaracteresPermitidos(""));

		String[] a = {"uno", "dos"};
		// Matching is exact and case-sensitive, and a null key is never found.
		assertTrue(Util.isCadenaEnArray(a, "dos"));
		assertFalse(Util.isCadenaEnArray(a, "Dos"));
		assertFalse(Util.isCadenaEnArray(a, null));

		ArrayList<EdCliente> cl = new ArrayList<>();
		for (int cod : new int[] {7, 3, 9})
			cl.add(new EdCliente(cod, "C" + cod, "", "", "", "", "", ""));
		// Returns the list index of the client with that code, or -1 when none has it.
		assertEquals(0, Util.getPosClienteFromLista(cl, 7));
		assertEquals(2, Util.getPosClienteFromLista(cl, 9));
		assertEquals(-1, Util.getPosClienteFromLista(cl, 4));
	}

	@Test
	public void textFilesSaveLoadCopyDelete() {
		File f = ctx.getFileStreamPath("prueba.txt");
		// The text read back has every space, tab and newline removed. Saving again overwrites, an
		// empty file loads as null, and a path under a regular file makes saving return false.
		assertTrue(Util.guardarEnFichero(ctx, f, "  ab \n\tcd  \n e "));
		assertEquals("abcde", Util.cargarFichero(ctx, "prueba.txt"));
		assertTrue(Util.guardarEnFichero(ctx, f, "x"));
		assertEquals("x", Util.cargarFichero(ctx, "prueba.txt"));
		assertTrue(Util.guardarEnFichero(ctx, ctx.getFileStreamPath("vacio.txt"), ""));
		assertNull(Util.cargarFichero(ctx, "vacio.txt"));
		assertFalse(Util.guardarEnFichero(ctx, new File(f, "no/existe.txt"), "x"));

		Util.copiarFichero(f.getPath(), ctx.getFileStreamPath("copia.txt").getPath());
		assertEquals("x", Util.cargarFichero(ctx, "copia.txt"));

		// borrarFichero returns true even when the file is already gone, and deleting the source
		// leaves the copy in place.
		assertTrue(Util.borrarFichero(f.getPath()));
		assertFalse(f.exists());
		assertTrue(Util.borrarFichero(f.getPath()));
		assertNull(Util.cargarFichero(ctx, "prueba.txt"));
		assertTrue(ctx.getFileStreamPath("copia.txt").exists());
	}

	@Test
	public void borrarDirectorioRecursivamenteDeletesOnlyOldFilesAndEmptiedFolders() {
		File raiz = new File(ctx.getCacheDir(), "adj");
		long ahora = System.currentTimeMillis();
		// The files are six minutes, four minutes, one hour and zero old. Only the six-minute and
		// one-hour files go, so Const.ADJ_UMBRAL_BORRADO lies between four and six minutes, and
		// folder "a", left empty, is removed too.
		File viejo = fichero(raiz, "viejo.pdf", ahora - 360000);
		File nuevo = fichero(raiz, "nuevo.pdf", ahora - 240000);
		File subViejo = fichero(new File(raiz, "a"), "viejo.csv", ahora - 3600000);
		File subNuevo = fichero(new File(raiz, "b"), "nuevo.csv", ahora);
		Util.BorrarDirectorioRecursivamente(raiz, Const.ADJ_UMBRAL_BORRADO);
		assertFalse(viejo.exists());
		assertTrue(nuevo.exists());
		assertFalse(subViejo.getParentFile().exists());
		assertTrue(subNuevo.exists());

		// Once the remaining files are about 6.7 minutes old, a second pass empties every folder
		// and removes raiz itself.
		nuevo.setLastModified(ahora - 400000);
		subNuevo.setLastModified(ahora - 400000);
		Util.BorrarDirectorioRecursivamente(raiz, Const.ADJ_UMBRAL_BORRADO);
		assertFalse(raiz.exists());
	}

	/**
	 * Writes the file name as its content so the file exists, then sets its modification time.
	 */
	private File fichero(File dir, String nombre, long fecha) {
		dir.mkdirs();
		File f = new File(dir, nombre);
		assertTrue(Util.guardarEnFichero(ctx, f, nombre));
		assertTrue(f.setLastModified(fecha));
		return f;
	}

	@Test
	public void serializarRoundTripsAndRefusesNonSerializable() {
		// Round-trips non-ASCII text and an empty string. An Object that is not serialisable gives
		// null, and so does a string that is not a serialised object.
		ArrayList<String> lista = new ArrayList<>(Arrays.asList("Ñandú", "€ 12,50", "日本", ""));
		String s = Util.serializarObjeto(lista);
		assertNotNull(s);
		assertEquals(lista, Util.deserializarObjeto(s));
		assertNull(Util.serializarObjeto(new Object()));
		assertNull(Util.deserializarObjeto("no es un objeto"));
	}
}
