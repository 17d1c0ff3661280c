package com.prirorio.confirma.datos;

import java.util.Calendar;
import java.util.Date;

/**
 * Clase que implementa la entidad fecha/hora
 * 
 * 
 */
public class EdFechaHora {
	// Información de la fecha y hora en milisegundos
	private long _fechaHoraMili;

	// Información del día, mes y año
	private int _ano;
	private int _mes;
	private int _dia;

	// Información de la hora
	private int _hora;
	private int _minutos;
	private int _segundos;

	/**
	 * Instacia una nueva fecha/hora.
	 * 
	 * @param fhm
	 *            Fecha y hora en milisegundos.
	 */
	public EdFechaHora(String fhm) {
		// Takes milliseconds as a decimal string, and a non-numeric value throws
		// NumberFormatException. The parts are read in the device's default time zone.
		this._fechaHoraMili = Long.parseLong(fhm);
		
		Date d = new Date(_fechaHoraMili);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);

		_ano = cal.get(Calendar.YEAR);
		// This is zero-based, as Calendar.MONTH is: January is 0.
		_mes = cal.get(Calendar.MONTH);
		_dia = cal.get(Calendar.DAY_OF_MONTH);
		_hora = cal.get(Calendar.HOUR_OF_DAY);
		_minutos = cal.get(Calendar.MINUTE);
		_segundos = cal.get(Calendar.SECOND);
	}

	/**
	 * Getter del atributo ano.
	 * 
	 * @return Valor del atributo ano.
	 */
	public int get_ano() {
		return _ano;
	}

	/**
	 * Setter del atributo ano.
	 * 
	 * @param ano
	 *            Nuevo valor del atributo ano.
	 */
	public void set_ano(int ano) {
		// The setters for the parts do not update _fechaHoraMili, so the two can disagree after a
		// change.
		this._ano = ano;
	}

	/**
	 * Getter del atributo mes.
	 * 
	 * @return Valor del atributo mes.
	 */
	public int get_mes() {
		return _mes;
	}

	/**
	 * Setter del atributo mes.
	 * 
	 * @param mes
	 *            Nuevo valor del atributo mes.
	 */
	public void set_mes(int mes) {
		this._mes = mes;
	}

	/**
	 * Getter del atributo dia.
	 * 
	 * @return Valor del atributo dia.
	 */
	public int get_dia() {
		return _dia;
	}

	/**
	 * Setter del atributo dia.
	 * 
	 * @param dia
	 *            Nuevo valor del atributo dia
	 */
	public void set_dia(int dia) {
		this._dia = dia;
	}

	/**
	 * Getter del atributo hora.
	 * 
	 * @return Valor del atributo hora.
	 */
	public int get_hora() {
		return _hora;
	}

	/**
	 * Setter del atributo hora.
	 * 
	 * @param hora
	 *            Nuevo valor del atributo hora.
	 */
	public void set_hora(int hora) {
		this._hora = hora;
	}

	/**
	 * Getter del atributo minutos.
	 * 
	 * @return Valor del atributo minutos.
	 */
	public int get_minutos() {
		return _minutos;
	}

	/**
	 * Setter del atributo minutos.
	 * 
	 * @param minutos
	 *            Nuevo valor del atributo minutos.
	 */
	public void set_minutos(int minutos) {
		this._minutos = minutos;
	}

	/**
	 * Getter del atributo segundos.
	 * 
	 * @return Valor del atributo segundos.
	 */
	public int get_segundos() {
		return _segundos;
	}

	/**
	 * Setter del atributo segundos.
	 * 
	 * @param segundos
	 *            Nuevo valor del atributo segundos.
	 */
	public void set_segundos(int segundos) {
		this._segundos = segundos;
	}

	/**
	 * Getter del atributo fechaHoraMili.
	 * 
	 * @return Valor del atributo fechaHoraMili.
	 */
	public long get_fechaHoraMili() {
		return _fechaHoraMili;
	}

	/**
	 * Setter del atributo fechaHoraMili.
	 * 
	 * @param fechaHoraMili
	 *            Nuevo valor del atributo fechaHoraMili.
	 */
	public void set_fechaHoraMili(long fechaHoraMili) {
		// Only the millisecond value changes here. The date and time parts keep the values read at
		// construction.
		this._fechaHoraMili = fechaHoraMili;
	}

	@Override
	public String toString() {
		return "EdFechaHora [_ano=" + _ano + ", _dia=" + _dia + ", _fechaHoraMili=" + _fechaHoraMili
				+ ", _hora=" + _hora + ", _mes=" + _mes + ", _minutos=" + _minutos + ", _segundos="
				+ _segundos + "]";
	}

}
