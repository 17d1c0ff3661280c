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
import com.prirorio.confirma.datos.EdParte;
import com.prirorio.confirma.datos.ListItemListaVacia;
import com.prirorio.confirma.datos.ListItemParte;
import com.prirorio.confirma.iu.adaptadores.AdaptadorListItemListaVacia;
import com.prirorio.confirma.iu.adaptadores.AdaptadorListItemParte;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.util.Iterator;
import java.util.List;

/**
 * Screen listing work reports (partes), each row showing the start date, number, duration, client
 * name and signed state. Tapping a row opens ActividadParte. A long press offers edit or delete,
 * and the position and dialog state survive a rotation.
 */
public class ActividadListadoPartes extends Activity {

	/**
	 * Clave de la posicion del parte a recordar cuando gira la pantalla
	 */
	private static final String SIS_POSICION = "POSICION";

	/**
	 * Valor para indicar que no hay posicion seleccionada
	 */
	private static final int SIS_SIN_POSICION = -1;

	/**
	 * Guarda la posicion de la lista tras el giro de la pnatalla
	 */
	private int _sisPosicionParte = SIS_SIN_POSICION;

	/**
	 * Clave del flag del dialogo
	 */
	private static final String SIS_DIALOGO = "DIALOGO";

	/**
	 * Guarda el dialogo si se a mostrado
	 */
	private boolean _sisDialogoMostrado = false;

	/**
	 * Elemento lista
	 */
	private ListView _lvListadoPartes = null;

	/**
	 * Datos de la lista de partes
	 */
	private ListItemParte[] _datos;

	/**
	 * Lista de los partes
	 */
	private List<EdParte> _lPartes = null;

	/**
	 * Metodo de creacion de la ventana
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The language is applied before the layout is inflated, so the strings loaded afterwards
		// use it.
		Util.setIdioma(this);
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		setContentView(R.layout.listado_partes);

		Const.context = this;

		// Only the saved state is read here. The list is filled in onResume, which runs after this
		// method.
		try {

			// Recupera el listado de partes
			_lvListadoPartes = (ListView) findViewById(R.id.lvListadoPartes);

			// Se mantiene el la pocicion en la lista de partes al rotar la
			// pantalla
			_sisPosicionParte = (savedInstanceState != null) ? savedInstanceState.getInt(SIS_POSICION) : SIS_SIN_POSICION;

			// Estado del dialogo
			_sisDialogoMostrado = (savedInstanceState != null) ? savedInstanceState.getBoolean(SIS_DIALOGO): false;

			// Se muestra el dialogo si estaba abierto y avisar si se quiere
			// borrar el parte
			if (_sisDialogoMostrado) {
				// Reopens the delete confirmation that was showing before the rotation. _lPartes
				// is still null here, but onResume loads it before a button can be pressed.
				_mostrarDialogoConfirmarBorrado(_sisPosicionParte);
			}

		} catch (Exception e) {
			Log.e("confirmaLog", "LISTADO PARTES > Error en el OnCreate de Listado de Partes: ",e);
		}
	}

	/**
	 * Cuando se muestra en pantalla se actualiza la lista de partes
	 */
	public void onResume() {
		super.onResume();
		actualizarListaPartes();
	}

	/**
	 * Implementa la pulsacion larga para mostrar un menu contextual
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Position of the long-pressed row. It indexes _lPartes directly because the rows follow
		// the order of that list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		boolean menuContextual = false;
		switch (item.getItemId()) {
		case R.id.CntxMenuListadoPartesEditar:

			Intent intentEditar = new Intent(ActividadListadoPartes.this,ActividadParte.class);

			Bundle bundleEditar = new Bundle();
			bundleEditar.putBoolean("NUEVO_PAR",false);
			// ActividadParte receives the parte code, not the list position.
			bundleEditar.putInt("CODIGO_PAR",_lPartes.get(info.position).getCodigo());

			intentEditar.putExtras(bundleEditar);

			startActivity(intentEditar);

			menuContextual = true;
			break;

		case R.id.CntxMenuListadoPartesBorrar:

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
		inflater.inflate(R.menu.menu_listado_partes, menu);
		return true;
	}

	/**
	 * Implementa que opcion del menu se ha seleccionado
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultadoMetodoSeleccionado = false;
		switch (item.getItemId()) {
		case R.id.MnuOpcListadoPartesAnadirParte:

			Intent intentAnadir = new Intent(ActividadListadoPartes.this,ActividadParte.class);

			Bundle bundleAnadir = new Bundle();
			// No CODIGO_PAR is sent when creating a parte.
			bundleAnadir.putBoolean("NUEVO_PAR",true);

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
	 * Guarda informacion tras girar la pantalla
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both values are read back in onCreate. The position stays -1 if no row was long-pressed.
		super.onSaveInstanceState(outState);
		// Mantiene la pocicion en la lista de partes
		outState.putInt(SIS_POSICION, _sisPosicionParte);

		// Mantiene en dialogo
		outState.putBoolean(SIS_DIALOGO, _sisDialogoMostrado);
	}

	/**
	 * Actualiza el listado de partes de la BD
	 */
	private void actualizarListaPartes() {
		// Any exception is logged, and the list keeps whatever it showed before.
		try {

			// Buscar la posicion del scroll
			int index = _lvListadoPartes.getFirstVisiblePosition();
			// The scroll state is the index of the first visible row plus the pixel offset of its
			// top. For example, row 8 with top -15 reopens with row 8 scrolled 15 px above the
			// edge. It is captured before the adapter is replaced.
			View v = _lvListadoPartes.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();

			// Se recupera el numero de partes
			int numeroPartes = -1;
			// The count uses its own connection, closed in finally even if the query throws.
			ControladorBD cbdNum = null;
			try {
				cbdNum = new ControladorBD(ActividadListadoPartes.this);
				cbdNum.abrir();

				numeroPartes = cbdNum.getNumPartes();

			} finally {
				if (cbdNum != null) {
					cbdNum.cerrar();
				}
			}

			// Si el numero de partes no es -1 se crea la lista
			if (numeroPartes != -1) {

				// No hay partes -> mostrar lista vacia
				if (numeroPartes == 0) {
					// A single placeholder row carrying the no-partes text.
					ListItemListaVacia[] listaDatos = new ListItemListaVacia[] { new ListItemListaVacia(
							getResources().getString(
									R.string.listado_partes_no_existen)) };

					AdaptadorListItemListaVacia adaptador = new AdaptadorListItemListaVacia( this, listaDatos);
					_lvListadoPartes.setAdapter(adaptador);

					// Se anula el click
					_lvListadoPartes.setOnItemClickListener(null);
					// The listeners are removed so the placeholder row opens neither an editor nor
					// a context menu. Both would index the parte list.
					_lvListadoPartes.setOnCreateContextMenuListener(null);

					// Se recupera la pocicion del parte
					_lvListadoPartes.setSelectionFromTop(index, top);

				} else {

					// Se recuperan los partes
					ControladorBD cbd = null;
					// This connection stays open for the whole loop, because each parte looks up
					// its client through cbd. It is closed in finally only after the rows are
					// built.
					try {
						cbd = new ControladorBD(ActividadListadoPartes.this);
						cbd.abrir();

						List<EdParte> lPartes = cbd.getPartes();

						if (lPartes != null) {

							// Recuperar lla lista de partes
							Iterator<EdParte> itParte = lPartes.iterator();

							// _datos holds one row per parte in iteration order, so row n
							// corresponds to lPartes.get(n).
							_datos = new ListItemParte[lPartes.size()];

							// Recorrer la lista de partes
							int c = 0;
							while (itParte.hasNext()) {
								// An exception from the client lookup aborts the whole refresh and
								// is logged by the outer catch.
								EdParte parte = itParte.next();
								// se recupera el nombre del cliente
								String nombreCliente = cbd.getCliente(
										parte.getCodCli()).getNombre();

								_datos[c] = new ListItemParte(
										parte.getFechaHoraIni().equals(Const.PARTES_SIN_FECHAHORA) ? Const.CADENA_SIN_FECHAHORA
												: Util.getCadenaFecha(parte.getFechaHoraIni()),
										parte.getNumero(), parte.getDuracion(),
										nombreCliente, parte.isFirmado());
								c++;
							}

							AdaptadorListItemParte adaptador = new AdaptadorListItemParte(
									ActividadListadoPartes.this, _datos);
							_lvListadoPartes.setAdapter(adaptador);
							// The listeners read _lPartes, so it takes the new list only with its rows.
							_lPartes = lPartes;

							// Carga los eventos de click y pulsacion larga para
							// mostrar menu contextual
							_lvListadoPartes.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(
										AdapterView<?> arg0,
										View vista, int position,
										long arg3) {

									Intent intentEditar = new Intent( ActividadListadoPartes.this, ActividadParte.class);

									Bundle bundleEditar = new Bundle();
									bundleEditar.putBoolean("NUEVO_PAR",false);
									bundleEditar.putInt("CODIGO_PAR",_lPartes.get(position).getCodigo());

									intentEditar.putExtras(bundleEditar);

									startActivity(intentEditar);
								}
							});

							// Stores the long-pressed position so it is saved on rotation. The
							// menu header shows the parte number.
							_lvListadoPartes.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

								public void onCreateContextMenu(
										ContextMenu menu, View v,
										ContextMenuInfo menuInfo) {
									if (v.getId() == R.id.lvListadoPartes) {
										AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
										_sisPosicionParte = info.position;
										menu.setHeaderTitle(_lPartes
												.get(info.position)
												.getNumero());
										MenuInflater inflater = getMenuInflater();
										inflater.inflate( R.menu.context_menu_listado_partes, menu);
									}
								}
							});
						} else {
							// The list keeps its previous adapter and listeners.
							Log.e("confirmaLog",
									"LISTADO PARTES > No se ha podido obtener el listado de partes");
						}
					}

					finally {

						if (cbd != null) {
							cbd.cerrar();
						}
					}

					// Recupera la pocicion en la lista
					_lvListadoPartes.setSelectionFromTop(index, top);
				}

			} else {
				// numeroPartes only stays -1 if getNumPartes returned -1.
				Log.e("confirmaLog",
						"LISTADO PARTES > No se ha podido obtener el numero de partes");
			}
		} catch (Exception e) {
			Log.e("confirmaLog",
					"LISTADO PARTES > Error al crear la ventana de Listado de Partes: ",
					e);
		}

	}

	/**
	 * Método de escucha del dialogo
	 * 
	 */
	class DialogoListener implements android.content.DialogInterface.OnClickListener {

		/**
		 * The position is fixed when the dialog is built. It is looked up in _lPartes only when a
		 * button is pressed.
		 */
		private int posicion = SIS_SIN_POSICION;

		public DialogoListener(int posicion) {
			this.posicion = posicion;
		}

		public void onClick(DialogInterface dialog, int which) {

			switch (which) {

			// Pulsa el Si del dialogo, se borra el parte
			case DialogInterface.BUTTON_POSITIVE:

				// Se borra el parte
				ControladorBD cbd = null;
				try {
					// Opens the database with Const.context, which onCreate sets to this activity.
					cbd = new ControladorBD(Const.context);
					cbd.abrir();

					// Deletes by parte code. The list is reloaded only when the delete succeeds,
					// and the toast is shown first.
					if (cbd.borrarParte(_lPartes.get(posicion).getCodigo())) {
						Toast.makeText(
								ActividadListadoPartes.this,
								getResources().getString(
										R.string.listado_partes_borrar_ok),
								Toast.LENGTH_LONG).show();

						// Actualizar la lista de partes
						actualizarListaPartes();

					} else {
						Toast.makeText(
								ActividadListadoPartes.this,
								getResources().getString(
										R.string.listado_partes_borrar_ko),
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
	 * Muestra un dialogo para que el user confirme el borrado del parte
	 * 
	 * @param posicion
	 *            , la posicion que ocupa el parte seleccionado de la lista
	 */
	private void _mostrarDialogoConfirmarBorrado(int posicion) {
		try {
			// A single listener handles both buttons and tells them apart by which.
			DialogoListener listener = new DialogoListener(posicion);

			// Dialogo de confirmacion
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.listado_partes_borrar))
					.setCancelable(true)
					.setPositiveButton(getResources().getString(R.string.si), listener)
					.setNegativeButton(getResources().getString(R.string.no), listener)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							_sisDialogoMostrado = false;
						}
					}).show();

			// Set only after show() returns without an exception.
			_sisDialogoMostrado = true;

		} catch (Exception e) {
			Log.e("confirmaLog",
					"LISTADO PARTES > No se ha podido borrar el parte en BD", e);
		}
	}
}
