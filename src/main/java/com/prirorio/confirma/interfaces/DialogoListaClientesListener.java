package com.prirorio.confirma.interfaces;

/**
 * Interfaz que recibirá los valores que se definan en un diálogo con la lista
 * de clientes
 * 
 * 
 */
public interface DialogoListaClientesListener {
	/**
	 * Define lo que se va a hacer con el valor de cliente recibido.
	 * 
	 * @param aceptado
	 *            Indica si se ha aceptado o no el valor. TRUE si se ha
	 *            aceptado, FALSE si se ha cancelado.
	 * @param posicion
	 *            Posición del cliente seleccionado en la lista.
	 * @param nombre
	 *            Nombre del cliente seleccionado en la lista.
	 */
	void onClienteSeleccionado(boolean aceptado, int posicion, String nombre);
}
