package com.prirorio.confirma.iu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdCliente;
import com.prirorio.confirma.datos.ListItemCliente;
import com.prirorio.confirma.datos.ListItemListaVacia;
import com.prirorio.confirma.iu.adaptadores.AdaptadorListItemCliente;
import com.prirorio.confirma.iu.adaptadores.AdaptadorListItemListaVacia;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.util.Iterator;
import java.util.List;

/**
 * Screen listing clients. Tapping a row opens ActividadCliente for editing, and a long press
 * offers edit or delete. The long-pressed position and whether the delete dialog is open survive a
 * screen rotation.
 */
public class ActividadListadoClientes extends Activity {

	/**
	 * Clave de la posicion del cliente a recordar cuando gira la pantalla
	 */
	private static final String SIS_POSICION = "POSICION";

	/**
	 * Valor para indicar que no hay posicion seleccionada
	 */
	private static final int SIS_SIN_POSICION = -1;

	/**
	 * Clave del flag del dialogo
	 */
	private static final String SIS_DIALOGO = "DIALOGO";

	/**
	 * Guarda el dialogo si se a mostrado
	 */
	private boolean _sisDialogoMostrado = false;

	/**
	 * Guarda la posicion del cliente para recordarla cuando gira la pantalla
	 */
	private int _sisPosicionCliente = SIS_SIN_POSICION;

	/**
	 * Elemento lista
	 */
	private ListView _lvListadoClientes = null;

	/**
	 * Lista de clientes
	 */
	private List<EdCliente> _lClientes = null;

	/**
	 * Datos de la lista de clientes
	 */
	private ListItemCliente[] _datos;

	/**
	 * Metodo de creacion de la ventana
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The language is applied before the layout is inflated, so the strings loaded afterwards
		// use it.
		Util.setIdioma(this);
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);

		// Se carga el layout
		setContentView(R.layout.listado_clientes);

		// Actualiza el context
		Const.context = ActividadListadoClientes.this;

		// Only the saved state is read here. The list itself is filled in onResume, which runs
		// after this method.
		try {

			// Recupera los componentes de la pantalla
			_lvListadoClientes = (ListView) findViewById(R.id.lvListadoClientes);

			// Se recupera el estado de la actividad y la posicion del cliente
			// si
			// gira la pantalla
			_sisPosicionCliente = (savedInstanceState != null) ? savedInstanceState
					.getInt(SIS_POSICION) : SIS_SIN_POSICION;

			// Estado del dialogo
			_sisDialogoMostrado = (savedInstanceState != null) ? savedInstanceState
					.getBoolean(SIS_DIALOGO) : false;

			// Se muestra el dialogo si estaba abierto y avisar si se quiere
			// borrar el cliente
			if (_sisDialogoMostrado) {
				// Reopens the delete confirmation that was showing before the rotation, using the
				// saved position. _lClientes is still null at this point, but onResume loads it
				// before the user can press a button.
				_mostrarDialogoConfirmarBorrado(_sisPosicionCliente);
			}

		} catch (Exception e) {
			Log.e("confirmaLog",
					"LISTADO CLIENTES > Error en el OnCreate Listado de Clientes: ",
					e);
		}
	}

	/**
	 * Cuando se muestra en pantalla se actualiza la lista de clientes
	 */
	public void onResume() {
		super.onResume();
		_actualizarListaClientes();
	}

	/**
	 * Implementa la pulsacion larga para mostrar un menu contextual
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Position of the long-pressed row. It indexes _lClientes directly because the rows are
		// built in the same order as that list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		boolean menuContextual = false;
		switch (item.getItemId()) {
		case R.id.CntxMenuListadoClientesEditar:

			Intent intentEditar = new Intent( ActividadListadoClientes.this, ActividadCliente.class);

			Bundle bundleEditar = new Bundle();
			bundleEditar.putBoolean("NUEVO_CLI", false);
			// ActividadCliente receives the client code, not the list position.
			bundleEditar.putInt("CODIGO_CLI", _lClientes.get(info.position).getCodigo());

			intentEditar.putExtras(bundleEditar);
			startActivity(intentEditar);

			menuContextual = true;
			break;

		case R.id.CntxMenuListadoClientesBorrar:

			// Mostrar mensaje de borrado
			_mostrarDialogoConfirmarBorrado(info.position);

			menuContextual = true;
			break;
		default:
			menuContextual = super.onContextItemSelected(item);
			break;
		}
		return menuContextual;
	}

	/**
	 * Inicializa el menu de opciones
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_listado_clientes, menu);
		return true;
	}

	/**
	 * Implementa que opcion del menu se ha seleccionado
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultadoMetodoSeleccionado = false;
		switch (item.getItemId()) {
		case R.id.MnuOpcListadoClientesAnadirCliente:

			Intent intentAnadir = new Intent(ActividadListadoClientes.this,ActividadCliente.class);

			Bundle bundleAnadir = new Bundle();
			// No CODIGO_CLI is sent when creating a client.
			bundleAnadir.putBoolean("NUEVO_CLI", true);

			intentAnadir.putExtras(bundleAnadir);

			startActivity(intentAnadir);

			resultadoMetodoSeleccionado = true;
			break;

		default:
			resultadoMetodoSeleccionado = super.onOptionsItemSelected(item);
			break;
		}
		return resultadoMetodoSeleccionado;
	}

	/**
	 * Metodo que recuerda los datos para recuperalos tras un giro
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are read back in onCreate. The position stays -1 if no row was long-pressed.
		outState.putInt(SIS_POSICION, _sisPosicionCliente);
		outState.putBoolean(SIS_DIALOGO, _sisDialogoMostrado);
	}

	/**
	 * Implementa el metodo onBackPressed
	 */
	@Override
	public void onBackPressed() {
		// Finishes the activity directly instead of going through the default back handling.
		super.finish();
	}

	/**
	 * Actualiza la lista de clientes
	 */
	private void _actualizarListaClientes() {
		// Any exception is logged, and the list keeps whatever it showed before.
		try {

			// Buscar la posicion del scroll
			int index = _lvListadoClientes.getFirstVisiblePosition();
			// The scroll state is the index of the first visible row plus the pixel offset of its
			// top. For example, row 12 with top -30 reopens with row 12 scrolled 30 px above the
			// list edge. It is captured before the adapter is replaced so it can be restored
			// afterwards.
			View v = _lvListadoClientes.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();

			// Se recupera el numero de clientes
			int numeroClientes = -1;
			// Each query opens its own connection and closes it in finally, even if the count
			// throws.
			ControladorBD cbdNum = null;
			try {
				cbdNum = new ControladorBD(ActividadListadoClientes.this);
				cbdNum.abrir();

				numeroClientes = cbdNum.getNumClientes();

			} finally {
				if (cbdNum != null) {
					cbdNum.cerrar();
				}
			}

			// Si el numero de clientes no es -1 se crea la lista
			if (numeroClientes != -1) {

				// No hay clientes -> mostrar lista vacia
				if (numeroClientes == 0) {
					// A single placeholder row carrying the no-clients text.
					ListItemListaVacia[] listaDatos = new ListItemListaVacia[] { new ListItemListaVacia(
							getResources().getString(
									R.string.listado_clientes_no_existen)) };

					AdaptadorListItemListaVacia adaptador = new AdaptadorListItemListaVacia( this, listaDatos);
					_lvListadoClientes.setAdapter(adaptador);

					// Se anula el click
					_lvListadoClientes.setOnItemClickListener(null);
					// The listeners are removed so the placeholder row opens neither an editor nor
					// a context menu. Both would index the client list.
					_lvListadoClientes.setOnCreateContextMenuListener(null);

					_lvListadoClientes.setSelectionFromTop(index, top);

				} else {

					// Se recuperan los clientes
					ControladorBD cbd = null;
					List<EdCliente> lClientes = null;
					try {
						cbd = new ControladorBD(ActividadListadoClientes.this);
						cbd.abrir();

						// _lClientes is replaced on every refresh that builds rows, so any position
						// refers to the list as it is now.
						lClientes = cbd.getClientes();

					} finally {

						if (cbd != null) {
							cbd.cerrar();
						}
					}
					if (lClientes != null) {

						// Recuperar lla lista de clientes
						Iterator<EdCliente> itClientes = lClientes.iterator();

						// _datos holds one row per client in iteration order, so row n corresponds
						// to lClientes.get(n).
						_datos = new ListItemCliente[lClientes.size()];

						// Recorrer la lista de clientes
						EdCliente cliente = null;
						int c = 0;
						while (itClientes.hasNext()) {
							cliente = itClientes.next();
							_datos[c] = new ListItemCliente( cliente.getNombre(),cliente.getObservaciones());
							c++;
						}

						AdaptadorListItemCliente adaptador = new AdaptadorListItemCliente(ActividadListadoClientes.this, _datos);
						_lvListadoClientes.setAdapter(adaptador);
						_lClientes = lClientes;

						// Carga los eventos de click y pulsacion larga para
						// mostrar menu contextual
						_lvListadoClientes.setOnItemClickListener(new OnItemClickListener() {

							public void onItemClick(AdapterView<?> adapter, View vista, int position, long arg3) {

								Intent intentEditar = new Intent( ActividadListadoClientes.this,
										ActividadCliente.class);

								Bundle bundleEditar = new Bundle();
								bundleEditar.putBoolean( "NUEVO_CLI",
										false);
								bundleEditar.putInt("CODIGO_CLI", _lClientes.get(position).getCodigo());

								intentEditar.putExtras(bundleEditar);

								startActivity(intentEditar);
							}
						});

						// Stores the long-pressed position so it is saved on rotation. The menu
						// header shows that client's name.
						_lvListadoClientes.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

							public void onCreateContextMenu(ContextMenu menu,
									View v, ContextMenuInfo menuInfo) {
								if (v.getId() == R.id.lvListadoClientes) {
									AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
									_sisPosicionCliente = info.position;
									menu.setHeaderTitle(_lClientes.get(info.position).getNombre());
									MenuInflater inflater = getMenuInflater();
									inflater.inflate(R.menu.context_menu_listado_clientes, menu);
								}
							}
						});
					} else {
						// The list keeps its previous adapter and listeners.
						Log.e("confirmaLog",
								"LISTADO CLIENTES > No se ha podido obtener el listado de clientes");
					}

					// Restores the scroll position captured at the start.
					_lvListadoClientes.setSelectionFromTop(index, top);
				}

			} else {
				// numeroClientes only stays -1 if getNumClientes returned -1.
				Log.e("confirmaLog",
						"LISTADO CLIENTES > No se ha podido obtener el numero de clientes");
			}
		} catch (Exception e) {
			Log.e("confirmaLog",
					"LISTADO CLIENTES > Error al crear la ventana de Listado de Clientes: ",
					e);
		}
	}

	/**
	 * Método de escucha del dialogo
	 * 
	 */
	class DialogoListener implements android.content.DialogInterface.OnClickListener {

		/**
		 * The position is fixed when the dialog is built. It is looked up in _lClientes only when
		 * a button is pressed.
		 */
		private int posicion = SIS_SIN_POSICION;

		public DialogoListener(int posicion) {
			this.posicion = posicion;
		}

		public void onClick(DialogInterface dialog, int which) {

			switch (which) {

			// Pulsa el Si del dialogo, se borra el cliente
			case DialogInterface.BUTTON_POSITIVE:

				// Se borra el cliente
				ControladorBD cbd = null;
				try {
					// Opens the database with Const.context, which onCreate sets to this activity.
					cbd = new ControladorBD(Const.context);
					cbd.abrir();

					// Deletes by client code. The list is reloaded only when the delete succeeds,
					// and the toast is shown first.
					if (cbd.borrarCliente(_lClientes.get(posicion).getCodigo())) {
						Toast.makeText(
								ActividadListadoClientes.this,
								getResources().getString(
										R.string.listado_clientes_borrar_ok),
								Toast.LENGTH_LONG).show();

						// Actualizar la lista de clientes
						_actualizarListaClientes();

					} else {
						Toast.makeText(
								ActividadListadoClientes.this,
								getResources().getString(
										R.string.listado_clientes_borrar_ko),
								Toast.LENGTH_LONG).show();
					}
				} finally {
					if (cbd != null) {
						cbd.cerrar();
					}
				}

				// Cleared so a later rotation does not reopen the dialog.
				_sisDialogoMostrado = false;
				break;

			// Pulsa el No del dialogo
			case DialogInterface.BUTTON_NEGATIVE:

				_sisDialogoMostrado = false;
				// No hacer nada, salir del dialogo
				break;
			}
		};
	}

	/**
	 * Muestra un dialogo para que el user confirme el borrado del cliente
	 * 
	 * @param posicion
	 *            , la posicion que ocupa el cliente seleccionado de la lista
	 */
	private void _mostrarDialogoConfirmarBorrado(int posicion) {
		try {
			// A single listener handles both buttons and tells them apart by which.
			DialogoListener listener = new DialogoListener(posicion);

			// Dialogo de confirmacion
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.listado_clientes_borrar)).setCancelable(true).setPositiveButton(getResources().getString(R.string.si), listener).setNegativeButton(getResources().getString(R.string.no), listener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					_sisDialogoMostrado = false;
				}
			}).show();

			// Set only after show() returns without an exception.
			_sisDialogoMostrado = true;

		} catch (Exception e) {
			Log.e("confirmaLog",
					"LISTADO CLIENTES > No se ha podido borrar el cliente en BD",
					e);
		}
	}
}
