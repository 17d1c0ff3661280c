/*
 * Shows a dialog listing clients and reports the outcome through DialogoListaClientesListener.
 * onCreate fills the ListView with AdaptadorListItemCliente built from the array given to the
 * constructor. Tapping a row reports true with its position and title; the add button and the back
 * key both report false, 0 and an empty string. The row and add paths dismiss the dialog
 * themselves, and the back key hands off to the default Dialog handling.
 */
package com.prirorio.confirma.iu.dialogos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ListItemCliente;
import com.prirorio.confirma.interfaces.DialogoListaClientesListener;
import com.prirorio.confirma.iu.ActividadCliente;
import com.prirorio.confirma.iu.adaptadores.AdaptadorListItemCliente;

/**
 * Clase que define un diálogo con un listado de clientes. La lista se muestra a través de un 
 * objetos {@link ListView}. Hereda de la clase {@link Dialog}. 
 * 
 *
 */
public class DialogoListaClientes extends Dialog implements View.OnClickListener{	

	
	private String _titulo;
	private Context _context;
	private ListItemCliente[] _datos;
	private ListView _lvListadoClientes = null;
	private Button _btnAnadirCliente;
	
	private DialogoListaClientesListener _dialogoListaClientesListener;
		

	/**
	 * Constructor del objeto.
	 * @param context Contexto
	 * @param titulo Título del diálogo
	 * @param datos Array con los datos de los clientes.
	 * @param dlcl Listener para el diálogo.
	 */
	public DialogoListaClientes(Context context, String titulo, ListItemCliente[] datos, DialogoListaClientesListener dlcl) {		
		super(context);
		_context = context;
		_titulo =  titulo;
		_datos = datos;
		_dialogoListaClientesListener = dlcl;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		setContentView(R.layout.listado_clientes_dialogo);
		setTitle(_titulo);		
		_btnAnadirCliente = (Button) findViewById(R.id.btnDialogoListadoClientesAnadir);		
		_lvListadoClientes = (ListView) findViewById(R.id.lvDialogoListadoClientes);
		_btnAnadirCliente.setOnClickListener(this);
		// With an empty array no adapter or item listener is set, so the list shows nothing and
		// only the add button or back key closes the dialog; _datos must not be null here.
		if(_datos.length > 0){			
			AdaptadorListItemCliente adaptador = new AdaptadorListItemCliente(_context,_datos);			
			_lvListadoClientes.setAdapter(adaptador);
			_lvListadoClientes.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> a, View v,
						int position, long id) {
					// position indexes _datos directly because the adapter was built from the same
					// array.
					_dialogoListaClientesListener.onClienteSeleccionado(true, position,_datos[position].getTitulo());
					DialogoListaClientes.this.dismiss();
				}				
			});
		}
	}
	
	@Override
	public void onClick(View v) {		
		if(v == _btnAnadirCliente){
			// Opens ActividadCliente with NUEVO_CLI set to true, then tells the listener no client
			// was chosen, the same report the back key sends.
			Intent intent = new Intent(_context, ActividadCliente.class);
			Bundle b = new Bundle();
	        b.putBoolean("NUEVO_CLI", true);
	        intent.putExtras(b);
			_context.startActivity(intent);
			_dialogoListaClientesListener.onClienteSeleccionado(false, 0,"");
			DialogoListaClientes.this.dismiss();
		}		
	}
	
	@Override
	public void onBackPressed() {
		_dialogoListaClientesListener.onClienteSeleccionado(false, 0,"");		
		super.onBackPressed();
	}	
}
