package com.prirorio.confirma.interfaces;

/**
 * Interfaz que recibirá los valores que se definan en un diálogo de fecha/hora.
 * 
 * 
 */
public interface DialogoFechaHoraListener {
	/**
	 * Define lo que se va a hacer con el valor de fecha/hora recibido.
	 * 
	 * @param aceptado
	 *            Indica si se ha aceptado o no el valor. TRUE si se ha
	 *            aceptado, FALSE si se ha cancelado.
	 * @param dia
	 *            Día seleccionado.
	 * @param mes
	 *            Mes seleccionado.
	 * @param ano
	 *            Año seleccionado.
	 * @param hora
	 *            Hora seleccionada
	 * @param minuto
	 *            Minutos seleccionados.
	 */
	void onSetFechaHora(boolean aceptado, int dia, int mes, int ano, int hora, int minuto);
}
