package com.prirorio.confirma.interfaces;

/**
 * Interfaz que recibirá los valores que se definan en un diálogo de duración
 * (horas y minutos).
 * 
 * 
 */
public interface DialogoDurationListener {
	/**
	 * Define lo que se va a hacer con el valor de duración (horas y minutos)
	 * recibido.
	 * 
	 * @param aceptado
	 *            Indica si se ha aceptado o no el valor. TRUE si se ha
	 *            aceptado, FALSE si se ha cancelado.
	 * @param horas
	 *            Horas seleccionadas.
	 * @param minutos
	 *            Minutos seleccionados.
	 */
	void onSetHorasMinutos(boolean aceptado, int horas, int minutos);
}
