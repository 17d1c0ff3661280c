package com.prirorio.confirma.iu.dialogos;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorio.confirma.R;

/**
 * Clase que define un diálogo de información con un botón. Hereda de la clase {@link Dialog}. 
 * 
 *
 */
public class DialogoInfo extends Dialog{	

	/**
	 * Used unless setIcon is called before the dialog is shown.
	 */
	private int _iconID = R.drawable.ic_acerca;
	private String _titulo;
	private String _mensaje;
	private String _nombreBoton;

	private ImageView _ivDialogo;
	private TextView _tvTitulo;
	private TextView _tvMensaje;
	private Button _btnDialogo;
	private View.OnClickListener _listener;
		

	/**
	 * Constructor del objeto.
	 * @param context Contexto
	 */
	public DialogoInfo(Context context) {		
		super(context);
	}
	
	/**
	 * Constructor del objeto con sus parámetros.
	 * @param context Contexto
	 * @param titulo Título
	 * @param mensaje Mensaje
	 * @param nombreBoton Nombre del botón
	 * @param listener Listener para la acción del botón
	 */
	public DialogoInfo(Context context, String titulo, String mensaje, String nombreBoton, View.OnClickListener listener) {
		super(context);
		_titulo =  titulo;
		_mensaje = mensaje;
		_nombreBoton = nombreBoton;		
		_listener = listener;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. The title is drawn by the layout's
		// own TextView instead of the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogo_info);
		_ivDialogo = (ImageView) findViewById(R.id.ivDialogoInfo);
		_tvTitulo = (TextView) findViewById(R.id.tvDialogoInfoTitulo);
		_tvMensaje = (TextView) findViewById(R.id.tvDialogoInfoMensaje);
		_btnDialogo = (Button) findViewById(R.id.btnDialogoInfo);
	}
	
	@Override
	public void onStart() {
		// All fields are pushed to the views on every onStart, so setter calls made before show
		// take effect.
		_ivDialogo.setImageDrawable(getContext().getResources().getDrawable(_iconID));
		_tvTitulo.setText(_titulo);
		_tvMensaje.setText(_mensaje);
		_btnDialogo.setText(_nombreBoton);
		// This class never calls dismiss, so the listener must close the dialog itself.
		_btnDialogo.setOnClickListener(_listener);
	}
	
	/* No dejamos que se pueda cerrar con 
	 * el botón back del teléfono.
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Establece el icono del diálogo.
	 * @param id
	 * 		Identificador del recurso (drawable) con el icono que va a mostrar el diálogo.
	 */
	public void setIcon(int id) {
		_iconID = id;		
	}
	
	/**
	 * Define el título del diálogo.
	 * @param titulo
	 * 		Título
	 */
	public void setTitle(String titulo){
		_titulo =  titulo;
	}
	
	/**
	 * Define el mensaje del diálogo.
	 * @param mensaje
	 * 		Mensaje para el diálogo.
	 */
	public void setMessage(String mensaje){
		_mensaje = mensaje;
	}
	
	/**
	 * Define el botón y su acción cuando se pulsa.
	 * @param nombreBoton
	 * 		Leyenda del botón
	 * @param listener
	 * 		Listener para controlar la acción de los botones.
	 */
	public void setButton(String nombreBoton, View.OnClickListener listener){
		_nombreBoton = nombreBoton;
		_listener = listener;
	}
}
