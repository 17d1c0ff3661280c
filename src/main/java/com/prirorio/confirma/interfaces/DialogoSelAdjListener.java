package com.prirorio.confirma.interfaces;

/**
 * Interfaz que recibirá los valores seleccionados de imágenes y videos.
 * 
 * 
 */
public interface DialogoSelAdjListener {
	/**
	 * Define lo que se va a hacer con el valor seleccionado.
	 * 
	 * @param aceptada
	 *            Indica si se ha aceptado o no el valor. TRUE si se ha
	 *            aceptado, FALSE si se ha cancelado.
	 * @param ordenSeleccionada
	 *            Indica la opción seleccionada.
	 */
	void onSetSelAdj(boolean aceptada, int ordenSeleccionada);
}
