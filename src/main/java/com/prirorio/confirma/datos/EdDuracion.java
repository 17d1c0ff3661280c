package com.prirorio.confirma.datos;

import android.util.Log;

import com.prirorio.confirma.R;
import com.prirorio.confirma.util.Const;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Clase que implementa la entidad duracion.
 * 
 * 
 */
public class EdDuracion {
	// Horas de duración. -1 indica que no se ha especificado
	private int _horas;

	// Minutos de duración. -1 indica que no se ha especificado
	private int _minutos;

	/** Valor que indica que una parte de duración no ha sido establecida. */
	private final static int NO_ESTABLECIDO = -1;

	/**
	 * Constructor de la entidad duración.
	 * 
	 * @param horas
	 *            Horas de duración
	 * @param minutos
	 *            Minutos de duración
	 */
	public EdDuracion(int horas, int minutos) {
		// No range check is made. Values are stored as given, and -1 in both parts means "not set"
		// to toString.
		_horas = horas;
		_minutos = minutos;
	}

	/**
	 * Constructor que crea una duración a partir de la forma en la que se
	 * almacena en la BD.
	 * 
	 * @param duracionFromBD
	 *            Duración en forma de String que viene de la BD.
	 */
	public EdDuracion(String duracionFromBD) {
		// The last two characters are the minutes and the rest are the hours. "130" gives 1 h 30
		// min and "1030" gives 10 h 30 min. Shorter strings mean not set, and a non-numeric part
		// throws NumberFormatException.
		if (duracionFromBD.length() >= 3) {
			String min = duracionFromBD.substring(duracionFromBD.length() - 2,
					duracionFromBD.length());
			_horas = Integer.parseInt(duracionFromBD.substring(0,
					duracionFromBD.length() - 2));
			_minutos = Integer.parseInt(min);
		} else {
			_horas = NO_ESTABLECIDO;
			_minutos = NO_ESTABLECIDO;
		}
	}

	/**
	 * Constructor de la entidad duración a partir de los milisegundos de las
	 * fechas de inicio y de finalización.
	 * 
	 * @param fechaHoraMiliIni
	 *            Milisegundos de la fecha/hora de inicio.
	 * @param fechaHoraMiliFin
	 *            Milisegundos de la fecha/hora de finalización.
	 */
	public EdDuracion(long fechaHoraMiliIni, long fechaHoraMiliFin) {
		// An end before the start leaves both fields at 0, not at NO_ESTABLECIDO.
		if (fechaHoraMiliFin < fechaHoraMiliIni) {
			Log.e("confirmaLog",
					"UTIL > La fecha/hora final no puede ser anterior a la fecha/hora inicial");
			return;
		}
		// Convertimos los milisegundos de inicio y fin a instancia de Date.
		Date dIni = new Date(fechaHoraMiliIni);
		Date dFin = new Date(fechaHoraMiliFin);
		// The difference is divided as a long before it becomes a double, so partial minutes are
		// dropped: 90 s gives 1 minute.
		GregorianCalendar cIni = new GregorianCalendar();
		GregorianCalendar cFin = new GregorianCalendar();
		cIni.setTime(dIni);
		cFin.setTime(dFin);

		// Obtenemos la diferencia en minutos
		double minutos = ((cFin.getTimeInMillis() - cIni.getTimeInMillis()) / (60 * 1000));

		// Convertimos en horas
		long horas = (long) (minutos / 60D);
		// Guardamos los minutos sobrantes que no llegan a una hora.
		long minutosSobrantes = (long) (minutos % 60D);
		// Obtenemos los días de ese número de horas
		long dias = (long) (horas / 24D);
		// Array donde guardaremos els días de los meses de un Año
		String mesesAnio[] = new String[12];
		/*
		 * Asignamos a cada posicion del array los días del meses ( primero Enero hasta llegar a
		 * diciembre
		 */
		mesesAnio[0] = "31";
		// Whether the year is a leap year is judged from the start year only.
		if (cIni.isLeapYear(cIni.get(Calendar.YEAR))) { // SÍ es un año bisiesto
			mesesAnio[1] = "29";
		} else {
			// Año no bisiesto
			mesesAnio[1] = "28";
		}
		mesesAnio[2] = "31";
		mesesAnio[3] = "30";
		mesesAnio[4] = "31";
		mesesAnio[5] = "30";
		mesesAnio[6] = "31";
		mesesAnio[7] = "31";
		mesesAnio[8] = "30";
		mesesAnio[9] = "31";
		mesesAnio[10] = "30";
		mesesAnio[11] = "31";
		// Días al siguiente mes
		int diasRestantes = (int) dias;
		// Días que habría de Diferencia o meses exactos
		int totalDias = 0;
		// Mes en el que a de empezar a contar mesesAnio
		int mesActual = cIni.get(Calendar.MONTH);
		// Comprobamos la cantidad de días de meses hay mediante bucle que retirará los días
		// transcurridos
		// en meses y sacará la cantidad de meses de diferencia aproximada.
		for (int i = 0; i <= 11; i++) {
			// Comprobamos que el mes siguiente no traspase Diciembre
			if (mesActual + 1 >= 12) {
				// Reiniciamos el mes con el índice de la iteración
				mesActual = i;
			}
			// Si no quedan días suficientes para completar el mes actual
			// se saldrá del bucle
			if ((diasRestantes - Integer.parseInt(mesesAnio[mesActual])) < 0) {
				break;
			}
			// Substraemos los días de mes
			diasRestantes = diasRestantes - Integer.parseInt(mesesAnio[mesActual]);
			// Guardaremos total de dias de diferencia más días de meses
			totalDias = totalDias + Integer.parseInt(mesesAnio[mesActual]);
			// Pasamos al mes siguiente
			mesActual++;
		}
		// Quitamos días restantes a horas ya que se contabilizan días exactos o meses
		horas = horas % 24;
		// Obtenemos total de horas que hay de diferencia
		long totalHoras = (totalDias + diasRestantes) * 24 + horas;

		// totalDias + diasRestantes always equals dias, so totalHoras equals the whole hours of
		// the difference whatever months are crossed. For example, 1590 minutes gives dias 1,
		// horas 2 after the modulo, _horas 26 and _minutos 30.
		_horas = (int) totalHoras;
		_minutos = (int) minutosSobrantes;
	}

	/**
	 * Getter del atributo horas.
	 * 
	 * @return Horas de duración.
	 */
	public int getHoras() {
		return _horas;
	}

	/**
	 * Setter del atributo horas.
	 * 
	 * @param horas
	 *            Horas de duración.
	 */
	public void setHoras(int horas) {
		this._horas = horas;
	}

	/**
	 * Getter del atributo minutos.
	 * 
	 * @return Minutos de duración.
	 */
	public int getMinutos() {
		return _minutos;
	}

	/**
	 * Setter del atributo minutos.
	 * 
	 * @param minutos
	 *            Minutos de duración.
	 */
	public void setMinutos(int minutos) {
		this._minutos = minutos;
	}

	/**
	 * Convierte la duración a la forma en la que debe almacenarse en la BD.
	 * 
	 * @return La duración convertida a String.
	 */
	public String toBD() {
		// Minutes are padded to two digits so the String constructor can split them back: 1 h 5
		// min gives "105". Not set in both parts gives "-1-1", which parses back to -1 and -1.
		String min = String.valueOf(_minutos);
		// Aseguramos que siempre haya dos dígitos.
		if (min.length() == 1)
			min = "0" + min;

		return String.valueOf(_horas) + min;
	}

	@Override
	public String toString() {
		String texto;
		// The not-set text is shown only when both parts are NO_ESTABLECIDO. Singular words are used for
		// exactly 1. This needs Const.context, which the activities set in onCreate.
		if (_horas == NO_ESTABLECIDO && _minutos == NO_ESTABLECIDO) {
			texto = Const.context.getResources().getString(R.string.parte_duracion_noestablecida2);
		} else {
			String duracion = "";
			String sHora = "";
			String sMinutos = "";

			if (_horas == 1)
				sHora = Const.context.getResources().getString(R.string.hora);
			else
				sHora = Const.context.getResources().getString(R.string.horas);

			if (_minutos == 1)
				sMinutos = Const.context.getResources().getString(R.string.minuto);
			else
				sMinutos = Const.context.getResources().getString(R.string.minutos);

			duracion = duracion + _horas + " " + sHora + " "
					+ Const.context.getResources().getString(R.string.separador_y) + " " + _minutos
					+ " " + sMinutos;

			texto = duracion.toLowerCase();
		}
		return texto;
	}
}
