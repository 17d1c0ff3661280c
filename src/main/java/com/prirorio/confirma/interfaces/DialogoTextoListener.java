package com.prirorio.confirma.interfaces;

/**
 * Interfaz que recibirá los valores que se definan en un diálogo de texto.
 * 
 * 
 */
public interface DialogoTextoListener {
	/**
	 * Define lo que se va a hacer con el valor recibido.
	 * 
	 * @param aceptado
	 *            Indica si se ha aceptado o no el valor. TRUE si se ha
	 *            aceptado, FALSE si se ha cancelado.
	 * @param texto
	 *            Texto seleccionado.
	 */
	void onSetTexto(boolean aceptado, String texto);
}
