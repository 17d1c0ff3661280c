/*
 * Each test opens the app database through DatosPrueba, which also inserts the clients and partes.
 * The handle kept in cbd is closed after every test. The tests check the seeded company row and
 * the null or zero answers on empty tables. They check the parte sequence, stored in the company
 * row, advancing on each insert and wrapping from 999999 back to 1. They also check that deleting
 * a client removes only its own partes, actuaciones and signature files.
 */
package com.prirorio.confirma.datos;

import static org.junit.Assert.*;

import com.prirorio.confirma.DatosPrueba;
import com.prirorio.confirma.util.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** ControladorBD: seeded company, parte sequence numbers, cascading deletes, empty tables. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControladorBDTest {

	private ControladorBD cbd;

	@After
	public void cerrar() {
		// Only this handle needs closing here, since the DatosPrueba helpers close the ones they
		// open.
		if (cbd != null) cbd.cerrar();
	}

	@Test
	public void newDatabaseHasSeededCompanyAndEmptyTables() {
		cbd = DatosPrueba.abrir();
		EdEmpresa e = cbd.getEmpresa();
		assertEquals("Prirorio", e.getNombre());
		for (String s : new String[] {e.getCif(), e.getDomicilio(), e.getTelefono(), e.getCorreo(),
				e.getWeb(), e.getNombreEmpleado(), e.getObservaciones(), e.getFirma()})
			assertEquals("", s);
		assertEquals(1, e.getCodigoEmpleado());
		assertEquals(1, e.getSigNumSec());
		assertEquals(1, cbd.getSigNumParte());
		// Queries on empty tables return null rather than an empty list, while the counters return
		// 0.
		assertNull(cbd.getClientes());
		assertNull(cbd.getPartes());
		assertNull(cbd.getUltimoParte());
		assertNull(cbd.getActuaciones(1));
		assertEquals(0, cbd.getNumClientes());
		assertEquals(0, cbd.getNumPartes());
		assertEquals(0, cbd.getNumActuaciones(1));
	}

	@Test
	public void insertParteAdvancesSequenceAndWrapsAfter999999() {
		int cli = DatosPrueba.nuevoCliente("Ana", "");
		cbd = DatosPrueba.abrir();
		// The first insert moves the sequence from the seeded 1 to 2.
		assertTrue(cbd.insertParte("1000001", "0", "0", "0", "", "", 1, cli));
		assertEquals(2, cbd.getSigNumParte());
		EdEmpresa e = cbd.getEmpresa();
		// setEmpresa takes the employee code and the next sequence number as text, here "7" and
		// "999999".
		assertTrue(cbd.setEmpresa(e.getNombre(), e.getCif(), e.getDomicilio(), e.getTelefono(), e.getCorreo(),
				e.getWeb(), e.getNombreEmpleado(), "7", "999999", e.getObservaciones(), ""));
		assertEquals(999999, cbd.getSigNumParte());
		assertTrue(cbd.insertParte("7999999", "0", "0", "0", "", "", 1, cli));
		// Inserting at 999999 wraps the sequence to 1 rather than 1000000 and leaves the employee
		// code at 7.
		assertEquals(1, cbd.getSigNumParte());
		assertEquals(7, cbd.getEmpresa().getCodigoEmpleado());
		assertEquals(2, cbd.getNumPartes());
		assertEquals("7999999", cbd.getUltimoParte().getNumero());
	}

	@Test
	public void borrarClienteRemovesItsPartesActuacionesAndSignatureOnly() throws Exception {
		int ana = DatosPrueba.nuevoCliente("Ana", "");
		int luis = DatosPrueba.nuevoCliente("Luis", "");
		// The files are written before the partes exist, and their names go into each parte's
		// firma column.
		String firmaAna = DatosPrueba.ficheroFirma("Ana", "1000001");
		String firmaLuis = DatosPrueba.ficheroFirma("Luis", "1000003");
		int p1 = DatosPrueba.nuevoParte(ana, "0", "0", "0", firmaAna, "");
		int p2 = DatosPrueba.nuevoParte(ana, "0", "0", "0", "", "");
		int p3 = DatosPrueba.nuevoParte(luis, "0", "0", "0", firmaLuis, "");
		cbd = DatosPrueba.abrir();
		for (int p : new int[] {p1, p2, p3})
			cbd.insertActuacion("Tarea " + p, "", p);
		cbd.insertActuacion("Otra", "", p1);

		// A code that matches no parte returns false and leaves all rows and actuaciones in place.
		assertFalse(cbd.borrarParte(p3 + 100));
		assertEquals(3, cbd.getNumPartes());
		assertEquals(2, cbd.getNumActuaciones(p1));

		// One delete of Ana must also remove her two partes, their three actuaciones and her
		// signature file.
		assertTrue(cbd.borrarCliente(ana));
		assertNull(cbd.getCliente(ana));
		assertNull(cbd.getParte(p1));
		assertNull(cbd.getParte(p2));
		assertEquals(0, cbd.getNumActuaciones(p1));
		assertEquals(0, cbd.getNumActuaciones(p2));
		assertFalse(new File(Const.FIRMA_RUTA, firmaAna).exists());

		// Everything of Luis, including his file on disk, must survive Ana's deletion.
		assertEquals("Luis", cbd.getCliente(luis).getNombre());
		assertEquals(1, cbd.getNumClientes());
		assertEquals(firmaLuis, cbd.getParte(p3).getFirma());
		assertEquals("Tarea " + p3, cbd.getActuaciones(p3).get(0).getDescripcion());
		assertTrue(new File(Const.FIRMA_RUTA, firmaLuis).exists());
	}
}
