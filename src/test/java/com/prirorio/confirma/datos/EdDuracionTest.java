/*
 * Checks EdDuracion's stored text form, which keeps minutes in the last two digits and hours
 * before them. It also checks the span between two instants in whole hours and minutes, and the
 * text built from resource strings.
 */
package com.prirorio.confirma.datos;

import static org.junit.Assert.*;

import android.content.Context;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** EdDuracion: stored form and toBD, span between two instants, text shown on screen. */
@RunWith(RobolectricTestRunner.class)
public class EdDuracionTest {

	private static final long MIN = 60000L;

	private static void hm(int h, int m, EdDuracion d) {
		// Compares "HhM" text so a failure shows hours and minutes together.
		assertEquals(h + "h" + m, d.getHoras() + "h" + d.getMinutos());
	}

	@Test
	public void storedFormParsesAndRoundTrips() {
		hm(1, 30, new EdDuracion("130"));
		hm(10, 30, new EdDuracion("1030"));
		hm(0, 5, new EdDuracion("005"));
		// A text shorter than three characters, like "45" or "", gives -1 hours and -1 minutes,
		// the not-set value.
		hm(-1, -1, new EdDuracion("45"));
		hm(-1, -1, new EdDuracion(""));
		assertEquals("105", new EdDuracion(1, 5).toBD());
		assertEquals("1200", new EdDuracion(12, 0).toBD());
		// Example: 125 hours 7 minutes is stored as "12507" and reads back unchanged.
		hm(125, 7, new EdDuracion(new EdDuracion(125, 7).toBD()));
		hm(-1, -1, new EdDuracion(new EdDuracion(-1, -1).toBD()));
	}

	@Test
	public void spanBetweenInstantsCountsWholeHoursAndMinutes() {
		long ini = Util.getFechaMili(2021, 0, 31, 22, 0, 0, 0);
		// 1590 minutes and 59 seconds gives 26h30, because leftover seconds are dropped.
		hm(26, 30, new EdDuracion(ini, ini + 1590 * MIN + 59000));
		hm(0, 0, new EdDuracion(ini, ini + 59000));
		hm(28 * 24 + 3, 15, new EdDuracion(ini, ini + (28 * 24 * 60 + 195) * MIN));
		hm(400 * 24, 1, new EdDuracion(ini, ini + (400 * 24 * 60 + 1) * MIN));
		long bis = Util.getFechaMili(2024, 1, 10, 8, 0, 0, 0);
		// The span comes only from the two instants, so 45 days across a leap-year February gives
		// 1080 hours.
		hm(45 * 24, 0, new EdDuracion(bis, bis + 45 * 24 * 60 * MIN));
		// An end before the start gives 0h0, not a negative duration.
		hm(0, 0, new EdDuracion(ini, ini - MIN));
	}

	@Test
	public void toStringUsesSingularPluralAndNotSetTexts() {
		Context c = RuntimeEnvironment.getApplication();
		Const.context = c;
		String y = " " + c.getString(R.string.separador_y) + " ";
		assertEquals(("1 " + c.getString(R.string.hora) + y + "2 " + c.getString(R.string.minutos)).toLowerCase(),
				new EdDuracion(1, 2).toString());
		// Uses the singular "minute" for 1, and a literal English text for the default test
		// locale.
		assertEquals("2 hours and 1 minute", new EdDuracion(2, 1).toString());
		assertEquals(("0 " + c.getString(R.string.horas) + y + "0 " + c.getString(R.string.minutos)).toLowerCase(),
				new EdDuracion(0, 0).toString());
		// A not-set duration shows its own resource text instead of numbers.
		assertEquals(c.getString(R.string.parte_duracion_noestablecida2), new EdDuracion("").toString());
	}
}
