package com.prirorio.confirma.iu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ControladorBD;
import com.prirorio.confirma.datos.EdCliente;
import com.prirorio.confirma.datos.EdDuracion;
import com.prirorio.confirma.datos.EdFechaHora;
import com.prirorio.confirma.datos.EdParte;
import com.prirorio.confirma.datos.ListItemCliente;
import com.prirorio.confirma.interfaces.DialogoDurationListener;
import com.prirorio.confirma.interfaces.DialogoFechaHoraListener;
import com.prirorio.confirma.interfaces.DialogoListaClientesListener;
import com.prirorio.confirma.interfaces.DialogoSelAdjListener;
import com.prirorio.confirma.interfaces.DialogoTextoListener;
import com.prirorio.confirma.iu.dialogos.DialogoDateTimePicker;
import com.prirorio.confirma.iu.dialogos.DialogoDurationPicker;
import com.prirorio.confirma.iu.dialogos.DialogoListaClientes;
import com.prirorio.confirma.iu.dialogos.DialogoSelAdj;
import com.prirorio.confirma.iu.dialogos.DialogoTexto;
import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.io.File;
import java.util.List;

public class ActividadParte extends Activity {
	// Constantes
	private static final int COD_PAR_ERROR = -1;
	// Variables de instancia
	private ScrollView           _svScroll;
	private EditText             _etNumeroParte;
	private EditText             _etFechaFirma;
	private Button               _btnListaClientes;
	private EditText             _etFechaHoraIni;
	private ImageButton          _imbtnFechaHoraIni;
	private EditText             _etFechaHoraFin;
	private ImageButton          _imbtnFechaHoraFin;
	private TextView             _tvDuracion;
	private EditText             _etDuracion;
	private ImageButton          _imbtnDuracion;
	private EditText             _etObservaciones;
	private Button               _btnActuaciones;
	private Button               _btnFirmar;
	private Button               _btnVer;
	private Button               _btnEnviar;
	private Button               _btnGuardar;
	private boolean              _salir;
	/**
	 * Overwritten in onCreate from the NUEVO_PAR Intent extra. Together with parteGuardadoEnBD it
	 * selects insert or update.
	 */
	private boolean              _nuevoParte = true;
	private EdParte              _parte;
	/**
	 * Stays COD_PAR_ERROR until a code comes from the Intent or from the row read back after an
	 * insert.
	 */
	private int                  _codigoParte = COD_PAR_ERROR;
	private String               _numParte = "";
	private List<EdCliente>      _lClientes;
	private ListItemCliente[]    _liClientes;
	private boolean              _clienteSeleccionado;
	/**
	 * Indexes both _lClientes and _liClientes. It is -1 while no client is chosen and only
	 * meaningful while _clienteSeleccionado is true.
	 */
	private int                  _clientePosicion = -1;
	private DialogoDurationPicker _dialogoDuracion;
	private DialogoDateTimePicker _dialogoFechaHoraIni;
	private DialogoDateTimePicker _dialogoFechaHoraFin;
	private DialogoListaClientes _dialogoListaClientes;
	private DialogoDurationListener   _dialogoDuracionListener;
	private DialogoFechaHoraListener  _dialogoFechaHoraListenerIni;
	private DialogoFechaHoraListener  _dialogoFechaHoraListenerFin;
	private DialogoListaClientesListener _dialogoListaClientesListener;
	private DialogoTexto          _dialogoNombreFirma;
	private DialogoTextoListener  _dialogoNombreFirmaListener;
	private DialogoSelAdj         _dialogoSelAdj;
	private DialogoSelAdjListener _dialogoSelAdjListener;
	private int                  _numActuaciones;
	/**
	 * Set once a new parte has been saved through one of the save-and-continue dialogs. From then
	 * on the parte is handled as an existing one.
	 */
	private boolean              parteGuardadoEnBD;
	/**
	 * True while the parte has a signature file; an update of a signed parte then has to be
	 * confirmed.
	 */
	private boolean              _firmado;
	/**
	 * Signature file name, relative to Const.FIRMA_RUTA; empty when unsigned.
	 */
	private String               _ficheroFirma = "";
	private String               _nombreFirma = "";
	// Variables de instancia (relacionadas con la gestion de cambios de configuracion de pantalla)
	private boolean _sisPrimeraVez = true;
	private boolean _sisFechaHoraIniEstablecida;
	private boolean _sisFechaHoraFinEstablecida;
	private boolean _sisDuracionEstablecida;
	private boolean _sisNombreFirmaEstablecido;
	private boolean _sisDialogoListaClientesMostrado;
	private boolean _sisDialogoNuevoClienteMostrado;
	private boolean _sisDialogoGuardarMostrado;
	private boolean _sisDialogoGuardarParaActMostrado;
	private boolean _sisDialogoGuardarParaFirmaMostrado;
	private boolean _sisDialogoGuardarParaVerMostrado;
	private boolean _sisDialogoGuardarParaEnviarMostrado;
	private boolean _sisDialogoFechaHoraIniMostrado;
	private boolean _sisDialogoFechaHoraFinMostrado;
	private boolean _sisDialogoDuracionMostrado;
	private boolean _sisDialogoNombreFirmaMostrado;
	private boolean _sisDialogoActParteFirmadoMostrado;
	private boolean _sisDialogoSelAdjMostrado;
	private boolean _sisDuracionAutomatica;
	private String  _sisDialogoNombreFirma = "";
	private int  _sisDiaIni;
	private int  _sisMesIni;
	private int  _sisAnoIni;
	private int  _sisHoraIni;
	private int  _sisMinutosIni;
	private int  _sisDiaFin;
	private int  _sisMesFin;
	private int  _sisAnoFin;
	private int  _sisHoraFin;
	private int  _sisMinutosFin;
	private int  _sisDuracionHoras;
	private int  _sisDuracionMinutos;
	private int  _sisDiaDialogoIni;
	private int  _sisMesDialogoIni;
	private int  _sisAnoDialogoIni;
	private int  _sisHoraDialogoIni;
	private int  _sisMinutosDialogoIni;
	private int  _sisDiaDialogoFin;
	private int  _sisMesDialogoFin;
	private int  _sisAnoDialogoFin;
	private int  _sisHoraDialogoFin;
	private int  _sisMinutosDialogoFin;
	private int _sisDialogoDuracionHoras;
	private int _sisDialogoDuracionMinutos;
	private int  _sisDialogoSelAdj;
	// Constantes (relativas a parametros para savedInstanceState)
	private static final String SIS_PRIMERA_VEZ                             = "PRIMERA_VEZ";
	private static final String SIS_NUEVO_PARTE                             = "NUEVO_PARTE";
	private static final String SIS_CODIGO_PARTE                            = "CODIGO_PARTE";
	private static final String SIS_CLIENTE_SELECCIONADO                    = "CLIENTE_SELECCIONADO";
	private static final String SIS_CLIENTE_POSICION                        = "CLIENTE_POSICION";
	private static final String SIS_FECHAHORA_INI_ESTABLECIDA               = "FECHAHORA_INI_ESTABLECIDA";
	private static final String SIS_FECHAHORA_FIN_ESTABLECIDA               = "FECHAHORA_FIN_ESTABLECIDA";
	private static final String SIS_DURACION_ESTABLECIDA                    = "DURACION_ESTABLECIDA";
	private static final String SIS_DIALOGO_NUEVO_CLIENTE                   = "DIALOGO_NUEVO_CLIENTE";
	private static final String SIS_DIALOGO_GUARDAR                         = "DIALOGO_GUARDAR";
	private static final String SIS_DIALOGO_GUARDAR_PARA_ACT                = "DIALOGO_GUARDAR_PARA_ACT";
	private static final String SIS_DIALOGO_GUARDAR_PARA_FIRMA              = "DIALOGO_GUARDAR_PARA_FIRMA";
	private static final String SIS_DIALOGO_GUARDAR_PARA_VER                = "DIALOGO_GUARDAR_PARA_VER";
	private static final String SIS_DIALOGO_GUARDAR_PARA_ENVIAR             = "DIALOGO_GUARDAR_PARA_ENVIAR";
	private static final String SIS_DIALOGO_LISTA_CLIENTES                  = "DIALOGO_LISTA_CLIENTES";
	private static final String SIS_DIALOGO_FECHAHORA_INI                   = "DIALOGO_FECHAHORA_INI";
	private static final String SIS_DIALOGO_FECHAHORA_FIN                   = "DIALOGO_FECHAHORA_FIN";
	private static final String SIS_DIALOGO_DURACION                        = "DIALOGO_DURACION";
	private static final String SIS_DIALOGO_NOMBRE_FIRMA_MOSTRADO           = "DIALOGO_NOMBRE_FIRMA_MOSTRADO";
	private static final String SIS_DIALOGO_ACT_PARTE_FIRMADO_MOSTRADO      = "DIALOGO_ACT_PARTE_FIRMADO_MOSTRADO";
	private static final String SIS_DIALOGO_SEL_ADJ_MOSTRADO                = "DIALOGO_SEL_ADJ_MOSTRADO";
	private static final String SIS_DURACION_AUTOMATICA                     = "DURACION_AUTOMATICA";
	private static final String SIS_DIA_INI                                 = "DIA_INI";
	private static final String SIS_MES_INI                                 = "MES_INI";
	private static final String SIS_ANO_INI                                 = "ANO_INI";
	private static final String SIS_HORA_INI                                = "HORA_INI";
	private static final String SIS_MINUTOS_INI                             = "MINUTOS_INI";
	private static final String SIS_DIA_FIN                                 = "DIA_FIN";
	private static final String SIS_MES_FIN                                 = "MES_FIN";
	private static final String SIS_ANO_FIN                                 = "ANO_FIN";
	private static final String SIS_HORA_FIN                                = "HORA_FIN";
	private static final String SIS_MINUTOS_FIN                             = "MINUTOS_FIN";
	private static final String SIS_DURACION_HORAS                          = "DURACION_HORAS";
	private static final String SIS_DURACION_MINUTOS                        = "DURACION_MINUTOS";
	private static final String SIS_DIA_DIALOGO_INI                         = "DIALOGO_DIA_INI";
	private static final String SIS_MES_DIALOGO_INI                         = "DIALOGO_MES_INI";
	private static final String SIS_ANO_DIALOGO_INI                         = "DIALOGO_ANO_INI";
	private static final String SIS_HORA_DIALOGO_INI                        = "DIALOGO_HORA_INI";
	private static final String SIS_MINUTOS_DIALOGO_INI                     = "DIALOGO_MINUTOS_INI";
	private static final String SIS_DIA_DIALOGO_FIN                         = "DIALOGO_DIA_FIN";
	private static final String SIS_MES_DIALOGO_FIN                         = "DIALOGO_MES_FIN";
	private static final String SIS_ANO_DIALOGO_FIN                         = "DIALOGO_ANO_FIN";
	private static final String SIS_HORA_DIALOGO_FIN                        = "DIALOGO_HORA_FIN";
	private static final String SIS_MINUTOS_DIALOGO_FIN                     = "DIALOGO_MINUTOS_FIN";
	private static final String SIS_DIALOGO_DURACION_HORAS                  = "DIALOGO_DURACION_HORAS";
	private static final String SIS_DIALOGO_DURACION_MINUTOS                = "DIALOGO_DURACION_MINUTOS";
	/**
	 * This key's text does not match the constant's name. It must stay distinct from every other
	 * SIS_ key because all of them share one Bundle.
	 */
	private static final String SIS_GUARDADO_EN_BD                          = "GUARDADO_PARA_ACT";
	private static final String SIS_DIALOGO_NOMBRE_FIRMA                    = "DIALOGO_NOMBRE_FIRMA";
	private static final String SIS_NOMBRE_FIRMA_ESTABLECIDO                = "NOMBRE_FIRMA_ESTABLECIDO";
	private static final String SIS_NOMBRE_FIRMA                            = "NOMBRE_FIRMA";
	private static final String SIS_FICHERO_FIRMA                           = "FICHERO_FIRMA";
	private static final String SIS_FIRMADO                                 = "FIRMADO";
	private static final String SIS_DIALOGO_SEL_ADJ                         = "DIALOGO_SEL_ADJ";
	private static final String SIS_SALIR                                   = "SALIR";
	private static final String SIS_NUM_PARTE                               = "NUM_PARTE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Util.setIdioma runs before setContentView inflates the layout. Const.context is
		// reassigned on every creation, including after a rotation.
		super.onCreate(savedInstanceState);
		// Establecemos Idioma de visualizacion de la aplicacion			
		Util.setIdioma(this);
		// Establecemos estilo visual de actividad
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		// Establecemos interfaz de usuario asociado a la actividad
		setContentView(R.layout.parte);
		// Registramos contexto para acceso global
		Const.context = this;
		// Iniciamos actividad
		try {
			// Obtenemos vistas
			_svScroll = (ScrollView) findViewById(R.id.svParteScroll);
			_etNumeroParte = (EditText) findViewById(R.id.etParteNumeroParte);
			_etFechaFirma = (EditText) findViewById(R.id.etParteFechaFirma);
			_btnListaClientes = (Button) findViewById(R.id.btnParteCliente);
			_etFechaHoraIni = (EditText) findViewById(R.id.etParteFechaHoraIni);
			_imbtnFechaHoraIni = (ImageButton) findViewById(R.id.imbtnParteFechaHoraIni);
			_etFechaHoraFin = (EditText) findViewById(R.id.etParteFechaHoraFin);
			_imbtnFechaHoraFin = (ImageButton) findViewById(R.id.imbtnParteFechaHoraFin);
			_tvDuracion = (TextView)findViewById(R.id.tvParteCabeceraDuracion);
			_etDuracion = (EditText) findViewById(R.id.etParteDuracion);
			_imbtnDuracion = (ImageButton) findViewById(R.id.imbtnParteDuracion);
			_etObservaciones = (EditText) findViewById(R.id.etParteObservaciones);
			_btnActuaciones = (Button) findViewById(R.id.btnParteActuaciones);
			_btnFirmar = (Button) findViewById(R.id.btnParteFirmar);
			_btnVer = (Button) findViewById(R.id.btnParteVer);
			_btnEnviar = (Button) findViewById(R.id.btnParteEnviar);
			_btnGuardar = (Button) findViewById(R.id.btnParteGuardar);
			// Creamos listener: dialogoFechaHora[ini|fin]Listener
			_dialogoFechaHoraListenerIni = new DialogoFechaHoraListener() {
				@Override
				public void onSetFechaHora(boolean ok, int dia, int mes, int ano, int hora, int minutos) {
					if(ok) {
						// Comprobamos que la fecha\hora es anterior a la fecha\hora de fin si se tiene establecida
						if(_sisFechaHoraFinEstablecida==true) {
							// Util.getFechaMili takes year, month, day, hour and minutes followed
							// by two zeros, while the listener delivers day, month and year. Keep
							// each argument in its slot when touching either side. The end values
							// come from the stored _sis fields, not from the end dialog.
							long fechaHoraMiliIni = Util.getFechaMili(ano,mes,dia,hora,minutos,0,0);
							long fechaHoraMiliFin = Util.getFechaMili(_sisAnoFin,_sisMesFin,_sisDiaFin,_sisHoraFin,_sisMinutosFin,0,0);
							// The test is strict, so a start equal to the end is accepted and
							// gives a zero duration. On rejection neither the start nor the
							// duration changes, and the dialog flag is cleared so it is not
							// reopened.
							if(fechaHoraMiliIni>fechaHoraMiliFin) {
								Toast.makeText(ActividadParte.this,getResources().getString(R.string.parte_fechahoraini_posteriorquefin),Toast.LENGTH_LONG).show();
								_sisDialogoFechaHoraIniMostrado = false;
								return;
							} else {
								// Caso contrario actualizamos la duracion automatica
								_setDuracionAutomatica(fechaHoraMiliIni, fechaHoraMiliFin);
							}
						}
						// _setFechaHoraIni takes year, month and day in that order. When an end is
						// set the duration has already been recomputed above, so a manual duration
						// is replaced by the automatic one whenever a start is chosen.
						_setFechaHoraIni(ano, mes, dia, hora, minutos);
						_sisDialogoFechaHoraIniMostrado = false;
					} else {
						_sisDialogoFechaHoraIniMostrado = false;
					}
				}
			};
			_dialogoFechaHoraListenerFin = new DialogoFechaHoraListener() {
				@Override
				public void onSetFechaHora(boolean ok, int dia, int mes, int ano, int hora, int minutos) {
					if(ok) {
						// Comprobamos que la fecha\hora es posterior a la fecha\hora de inicio si se tiene establecida
						if(_sisFechaHoraIniEstablecida==true) {
							long fechaHoraMiliIni = Util.getFechaMili(_sisAnoIni,_sisMesIni,_sisDiaIni,_sisHoraIni,_sisMinutosIni,0,0);
							long fechaHoraMiliFin = Util.getFechaMili(ano,mes,dia,hora,minutos,0,0);
							// This mirrors the start check. An end equal to the start is allowed;
							// an earlier end is refused and nothing is stored.
							if(fechaHoraMiliFin<fechaHoraMiliIni) {
								Toast.makeText(ActividadParte.this,getResources().getString(R.string.parte_fechahorafin_anteriorqueini),Toast.LENGTH_LONG).show();
								_sisDialogoFechaHoraFinMostrado = false;
								return;
							} else {
								// Caso contrario actualizamos la duracion automatica
								_setDuracionAutomatica(fechaHoraMiliIni, fechaHoraMiliFin);								
							}
						}
						// The end is stored only after the check above has passed. As with the
						// start, any manual duration has just been replaced by the automatic one.
						_setFechaHoraFin(ano, mes, dia, hora, minutos);
						_sisDialogoFechaHoraFinMostrado = false;
					} else {
						_sisDialogoFechaHoraFinMostrado = false;
					}
				}
			};
			// Creamos listener: _dialogoDuracionListener
			_dialogoDuracionListener = new DialogoDurationListener() {				
				@Override
				public void onSetHorasMinutos(boolean ok, int horas, int minutos) {
					if(ok) {
						// Establecemos la duracion manual
						_setDuracionManual(horas, minutos);	
						_sisDialogoDuracionMostrado = false;
					} else {
						_sisDialogoDuracionMostrado = false;
					}
				}
			};
			// Creamos listener: _dialogoNombreFirmaListener
			_dialogoNombreFirmaListener = new DialogoTextoListener() {
				@Override
				public void onSetTexto(boolean ok, String texto) {
					if(ok) {
						_nombreFirma = texto;
						_sisNombreFirmaEstablecido = true;
						// Inicamos la actividad a traves de Intent que responde al hecho de firmar el parte
						Intent intent = new Intent(ActividadParte.this,ActividadFirma.class);
						// Rellenamos Bundle (data) con valores
						Bundle b = new Bundle();
						// NUM_PARTE and NOM_FIRMA are the extras handed to ActividadFirma. Request
						// code RESACT_CODPET_FICHEROFIRMA must match its case in onActivityResult,
						// which reads the returned FICHERO_FIRMA extra.
						b.putString("NUM_PARTE", _numParte);
						b.putString("NOM_FIRMA", _nombreFirma);
						intent.putExtras(b);				
						// Iniciamos actividad a traves de subactividad
						startActivityForResult(intent, Const.RESACT_CODPET_FICHEROFIRMA);
						_sisDialogoNombreFirmaMostrado = false;
					} else {
						_sisDialogoNombreFirmaMostrado = false;
					}
				}				
			};
			// Creamos listener: _dialogoSelAdjListener
			_dialogoSelAdjListener = new DialogoSelAdjListener() {				
				@Override
				public void onSetSelAdj(boolean ok, int seleccion) {
					if(ok) {
						// A selection of COD_ADJ_PDF builds the PDF attachment, and every other
						// value falls through to CSV. The last argument of Util.enviarEmail is the
						// attachment type.
						if(seleccion==Const.COD_ADJ_PDF) {
							// Generamos PDF
							runOnUiThread(new Runnable() {
							    @Override public void run() {
							    	// _codigoParte is read when the Runnable runs. runOnUiThread
							    	// runs it at once when called on the UI thread and posts it
							    	// otherwise.
							    	String ficheroPDF = Util.parteToPDF(ActividadParte.this,_codigoParte);		
									// Enviamos correo electronico con el PDF como adjunto
									Util.enviarEmail(ActividadParte.this, ficheroPDF,Const.COD_ADJ_PDF);	
							    }
							});
						} else {
							// Generamos CSV
							runOnUiThread(new Runnable() {
							    @Override public void run() {
							    	String ficheroCSV = Util.parteToCSV(ActividadParte.this,_codigoParte);		
									// Enviamos correo electronico con el CSV como adjunto
									Util.enviarEmail(ActividadParte.this, ficheroCSV,Const.COD_ADJ_CSV);		
							    }
							});							
						}
						_sisDialogoSelAdjMostrado = false;
					} else {
						_sisDialogoSelAdjMostrado = false;
					}
				}
			};
			// Creamos dialogos
			_dialogoFechaHoraIni = new DialogoDateTimePicker(this, getResources().getString(R.string.parte_cabecera_fechahoraini), _dialogoFechaHoraListenerIni);
			_dialogoFechaHoraFin = new DialogoDateTimePicker(this, getResources().getString(R.string.parte_cabecera_fechahorafin), _dialogoFechaHoraListenerFin);
			_dialogoDuracion = new DialogoDurationPicker(this, getResources().getString(R.string.parte_cabecera_duracion),_dialogoDuracionListener);
			_dialogoNombreFirma = new DialogoTexto(this, getResources().getString(R.string.parte_cabecera_nombre_firma),_dialogoNombreFirmaListener);
			_dialogoSelAdj = new DialogoSelAdj(this, getResources().getString(R.string.parte_dialogo_sel_adj_tit),_dialogoSelAdjListener);
			// Implementamos onClick de objetos view
			// Pulsacion en boton de seleccion de cliente
			_btnListaClientes.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// The flag is raised before show, so a rotation while the list is open is
					// recorded. _dialogoListaClientes is built in onResume, which has always run
					// before the button can be pressed.
					_sisDialogoListaClientesMostrado = true;
					_dialogoListaClientes.show();
				} 
			});
			// Pulsacion en boton con icono de calendario con reloj 
			_imbtnFechaHoraIni.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// Only an established start is pushed into the dialog; otherwise the dialog
					// keeps whatever values it already holds.
					if(_sisFechaHoraIniEstablecida) {
						_dialogoFechaHoraIni.setFechaHoraAct(_sisDiaIni,_sisMesIni,_sisAnoIni,_sisHoraIni,_sisMinutosIni);
					}
					_sisDialogoFechaHoraIniMostrado = true;
					_dialogoFechaHoraIni.show();
				} 
			});	
			// Pulsacion en boton con icono de calendario con reloj 
			_imbtnFechaHoraFin.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if(_sisFechaHoraFinEstablecida) {
						_dialogoFechaHoraFin.setFechaHoraAct(_sisDiaFin,_sisMesFin,_sisAnoFin,_sisHoraFin,_sisMinutosFin);
					}
					_sisDialogoFechaHoraFinMostrado = true;
					_dialogoFechaHoraFin.show();
				} 
			});	
			// Pulsacion en boton con icono de reloj
			_imbtnDuracion.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if(_sisDuracionEstablecida) {
						_dialogoDuracion.setDuracionAct(_sisDuracionHoras,_sisDuracionMinutos);
					}
					_sisDialogoDuracionMostrado = true;
					_dialogoDuracion.show();
				} 
			});
			// Pulsacion en boton de actuaciones
			_btnActuaciones.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					// A new parte that has never been inserted always asks to save first, since
					// _actuaciones passes _codigoParte, which only an insert assigns. A saved
					// parte asks only when _isCambio reports edits, and otherwise goes straight
					// on. The same rule guards the Firmar, Ver and Enviar buttons and the
					// Actuaciones, Firmar, Ver and Enviar menu entries.
					if( (_nuevoParte) && (parteGuardadoEnBD==false)) {
						// Caso de que se trate de un parte nuevo no guardado aun en BD avisamos de guardar primero.
						_mostrarDialogoGuardarParaActuaciones();
					} else {
						// Caso contrario iniciamos el parte atendiendo a si se ha modificado o no
						if(_isCambio()) {
							_mostrarDialogoGuardarParaActuaciones();
						} else {
							_actuaciones();	
						}
					}
				} 
			});	
			// Pulsacion en boton de Firmar
			_btnFirmar.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0){
					if( (_nuevoParte) && (parteGuardadoEnBD==false)) {
						// Caso de que se trate de un parte nuevo no guardado aun en BD avisamos de guardar primero.
						_mostrarDialogoGuardarParaFirma();
					} else {
						// Caso contrario iniciamos la firma atendiendo a si se ha modificado o no
						if(_isCambio()) {
							_mostrarDialogoGuardarParaFirma();
						} else {
							_firmar();	
						}
					}
				} 
			});
			// Pulsacion en boton de Ver
			_btnVer.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if( (_nuevoParte) && (parteGuardadoEnBD==false)) {
						// Caso de que se trate de un parte nuevo no guardado aun en BD avisamos de guardar primero.
						_mostrarDialogoGuardarParaVer();
					} else {
						// Caso contrario iniciamos ver el parte atendiendo a si se ha modificado o no
						if(_isCambio()) {
							_mostrarDialogoGuardarParaVer();
						} else {
							_ver();	
						}
					}
				} 
			});
			// Pulsacion en boton de Enviar
			_btnEnviar.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if( (_nuevoParte) && (parteGuardadoEnBD==false)) {
						// Caso de que se trate de un parte nuevo no guardado aun en BD avisamos de guardar primero.
						_mostrarDialogoGuardarParaEnviar();
					} else {
						// Caso contrario iniciamos enviar el parte atendiendo a si se ha modificado o no
						if(_isCambio()) {	
							_mostrarDialogoGuardarParaEnviar();
						} else {
							_enviar();	
						}
					}
				} 
			});
			// Pulsacion en boton de Guardar
			_btnGuardar.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					_guardar();	
				} 
			});			
			// Recuperamos estado del savedInstanceState
			_sisPrimeraVez                           = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_PRIMERA_VEZ)                           : true                  ; 
			// Each field falls back to its declared default when there is no saved state, which
			// only happens on the first start of the activity. _sisPrimeraVez, restored just
			// above, is saved as false after the first run. A recreated activity therefore skips
			// the one-time loading below and keeps the values restored here.
			_nuevoParte                              = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_NUEVO_PARTE)                           : true                  ;
			// Without saved state the code is COD_PAR_ERROR, meaning no parte code yet. It is
			// replaced from the Intent, or by the code read back after an insert.
			_codigoParte                             = savedInstanceState!=null ? savedInstanceState.getInt(SIS_CODIGO_PARTE)                              : COD_PAR_ERROR         ;
			_clienteSeleccionado                     = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_CLIENTE_SELECCIONADO)                  : false                 ;
			_clientePosicion                         = savedInstanceState!=null ? savedInstanceState.getInt(SIS_CLIENTE_POSICION)                          : -1                    ;
			_sisFechaHoraIniEstablecida              = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_FECHAHORA_INI_ESTABLECIDA)    	       : false                 ; 
			_sisFechaHoraFinEstablecida              = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_FECHAHORA_FIN_ESTABLECIDA)            : false                 ; 
			_sisDuracionEstablecida                  = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DURACION_ESTABLECIDA)                 : false                 ; 
			_sisDialogoNuevoClienteMostrado          = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_NUEVO_CLIENTE)                : false                 ;
			_sisDialogoGuardarMostrado               = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_GUARDAR)	                     : false                 ;
			_sisDialogoGuardarParaActMostrado        = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_GUARDAR_PARA_ACT)             : false                 ;
			_sisDialogoGuardarParaFirmaMostrado      = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_GUARDAR_PARA_FIRMA)           : false                 ;
			_sisDialogoGuardarParaVerMostrado        = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_GUARDAR_PARA_VER)             : false                 ;
			_sisDialogoGuardarParaEnviarMostrado     = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_GUARDAR_PARA_ENVIAR)          : false                 ;
			_sisDialogoListaClientesMostrado         = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_LISTA_CLIENTES)               : false                 ;
			_sisDialogoFechaHoraIniMostrado          = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_FECHAHORA_INI)                : false                 ;
			_sisDialogoFechaHoraFinMostrado          = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_FECHAHORA_FIN)                : false                 ;
			_sisDialogoDuracionMostrado              = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_DURACION)                     : false                 ;
			_sisDuracionAutomatica                   = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DURACION_AUTOMATICA)                  : false                 ;			
			_sisDialogoNombreFirmaMostrado           = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_NOMBRE_FIRMA_MOSTRADO)       : false                 ;
			_sisDialogoActParteFirmadoMostrado       = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_ACT_PARTE_FIRMADO_MOSTRADO)  : false                 ;
			_sisDialogoSelAdjMostrado                = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_DIALOGO_SEL_ADJ_MOSTRADO)            : false                 ;
			_sisDiaIni                               = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DIA_INI)                                   : 0                     ;
			_sisMesIni                               = savedInstanceState!=null ? savedInstanceState.getInt(SIS_MES_INI)                                   : 0                     ;
			_sisAnoIni                               = savedInstanceState!=null ? savedInstanceState.getInt(SIS_ANO_INI)                                   : 0                     ;
			_sisHoraIni                              = savedInstanceState!=null ? savedInstanceState.getInt(SIS_HORA_INI)                                  : 0                     ;
			_sisMinutosIni                           = savedInstanceState!=null ? savedInstanceState.getInt(SIS_MINUTOS_INI)                               : 0                     ;
			_sisDiaFin                               = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DIA_FIN)                                   : 0                     ;
			_sisMesFin                               = savedInstanceState!=null ? savedInstanceState.getInt(SIS_MES_FIN)                                   : 0                     ;
			_sisAnoFin                               = savedInstanceState!=null ? savedInstanceState.getInt(SIS_ANO_FIN)                                   : 0                     ;
			_sisHoraFin                              = savedInstanceState!=null ? savedInstanceState.getInt(SIS_HORA_FIN)                                  : 0                     ;
			_sisMinutosFin                           = savedInstanceState!=null ? savedInstanceState.getInt(SIS_MINUTOS_FIN)                               : 0                     ;
			_sisDuracionHoras                        = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DURACION_HORAS)                            : 0                    ;
			_sisDuracionMinutos                      = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DURACION_MINUTOS)                          : 0                    ;
			_sisDiaDialogoIni                        = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DIA_DIALOGO_INI)                           : 0                     ;
			_sisMesDialogoIni                        = savedInstanceState!=null ? savedInstanceState.getInt(SIS_MES_DIALOGO_INI)                           : 0                     ;
			_sisAnoDialogoIni                        = savedInstanceState!=null ? savedInstanceState.getInt(SIS_ANO_DIALOGO_INI)                           : 0                     ;
			_sisHoraDialogoIni                       = savedInstanceState!=null ? savedInstanceState.getInt(SIS_HORA_DIALOGO_INI)                          : 0                     ;
			_sisMinutosDialogoIni                    = savedInstanceState!=null ? savedInstanceState.getInt(SIS_MINUTOS_DIALOGO_INI)                       : 0                     ;
			_sisDiaDialogoFin                        = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DIA_DIALOGO_FIN)                           : 0                     ;
			_sisMesDialogoFin                        = savedInstanceState!=null ? savedInstanceState.getInt(SIS_MES_DIALOGO_FIN)                           : 0                     ;
			_sisAnoDialogoFin                        = savedInstanceState!=null ? savedInstanceState.getInt(SIS_ANO_DIALOGO_FIN)                           : 0                     ;
			_sisHoraDialogoFin                       = savedInstanceState!=null ? savedInstanceState.getInt(SIS_HORA_DIALOGO_FIN)                          : 0                     ;
			_sisMinutosDialogoFin                    = savedInstanceState!=null ? savedInstanceState.getInt(SIS_MINUTOS_DIALOGO_FIN)                       : 0                     ;
			_sisDialogoDuracionHoras                 = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DIALOGO_DURACION_HORAS)                    : 0                     ;
			_sisDialogoDuracionMinutos               = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DIALOGO_DURACION_MINUTOS)                  : 0                     ;
			_sisNombreFirmaEstablecido               = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_NOMBRE_FIRMA_ESTABLECIDO)              : false                 ;
			_sisDialogoNombreFirma                   = savedInstanceState!=null ? savedInstanceState.getString(SIS_DIALOGO_NOMBRE_FIRMA)                   : ""                    ;
			_nombreFirma                             = savedInstanceState!=null ? savedInstanceState.getString(SIS_NOMBRE_FIRMA)                           : ""                    ;
			_ficheroFirma                            = savedInstanceState!=null ? savedInstanceState.getString(SIS_FICHERO_FIRMA)                          : ""                    ;
			_firmado                                 = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_FIRMADO)                               : false                 ;
			_sisDialogoSelAdj                        = savedInstanceState!=null ? savedInstanceState.getInt(SIS_DIALOGO_SEL_ADJ)                           : 0                     ;
			parteGuardadoEnBD                        = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_GUARDADO_EN_BD)                        : false                 ;
			_salir       	                         = savedInstanceState!=null ? savedInstanceState.getBoolean(SIS_SALIR)                                 : false                 ;
			_numParte                                = savedInstanceState!=null ? savedInstanceState.getString(SIS_NUM_PARTE)                              : ""                    ;
			// Obtenemos informacion desde Intent (data)
			Bundle b = getIntent().getExtras();		
			// Recuperamos estado: nuevo parte
			_nuevoParte = b.getBoolean("NUEVO_PAR");					
			// Obtenemos parte (BD)
			ControladorBD cbd = null;
			// _nuevoParte has just been overwritten with the NUEVO_PAR extra, so the Intent, not
			// the bundle, decides new versus existing. The caller must supply extras: a null
			// Bundle makes the read throw, and onCreate stops at the outer catch without restoring
			// any dialog.
			try {
				cbd = new ControladorBD(this);
				cbd.abrir();
				// Procesamos si se trata de un parte nuevo o existente en BD
				if((_nuevoParte) && (parteGuardadoEnBD==false)) {
					// Recuperamos numero de parte y lo mostramos
					if(_sisPrimeraVez) {
						// The parte number is the employee code followed by the zero-padded next
						// sequence value. For example, code 7 followed by a padded sequence
						// "00012" gives "700012". It is computed only on the first run; after a
						// recreation the EditText restores its own text and _numParte comes from
						// the bundle.
						_numParte = String.valueOf(cbd.getEmpresa().getCodigoEmpleado())+Util.getNumSecConCeros(cbd.getSigNumParte());
						_etNumeroParte.setText(_numParte);
					}
				} else {
					// Recuperamos el parte de la base de datos y lo mostramos
					if(_sisPrimeraVez) {
						// Recuperamos codigo de parte desde Intent
						_codigoParte = b.getInt("CODIGO_PAR");
					}
					// _parte is reloaded on every run, first or not, because it is not kept in the
					// bundle, and _isCambio compares the screen against it. The code is read from
					// the Intent only on the first run and from the bundle afterwards, so a code
					// assigned by an insert survives recreation.
					_parte = cbd.getParte(_codigoParte);
					_etNumeroParte.setText(_parte.getNumero());
					_numParte = _parte.getNumero();
					if(_sisPrimeraVez) {
						// Recuperamos cliente del parte de BD y lo mostramos
						EdCliente cliente = cbd.getCliente(_parte.getCodCli());
						// Pasamos por la lista de clientes y buscamos el indice del cliente actual por su código
						_lClientes = cbd.getClientes();
						// The loop does not stop at the first match, so if codes repeat the last
						// match wins. When no client matches, nothing is shown as selected.
						for(int i=0;i<_lClientes.size();i++) {
							if(_lClientes.get(i).getCodigo()==cliente.getCodigo()) {
								_clientePosicion = i;
								_btnListaClientes.setText(cliente.getNombre());
								_clienteSeleccionado = true;
							}
						}
						// Recuperamos fechahoraini de parte de BD y lo mostramos (si existe)
						if(!_parte.getFechaHoraIni().equals(Const.PARTES_SIN_FECHAHORA)) {
							// "0" is the stored marker for no start time. It is the same text the
							// save methods write when the start is not set.
							EdFechaHora fechaHoraIni = new EdFechaHora(_parte.getFechaHoraIni());
							_setFechaHoraIni(fechaHoraIni.get_ano(), fechaHoraIni.get_mes(), fechaHoraIni.get_dia(), fechaHoraIni.get_hora(), fechaHoraIni.get_minutos());
						}
						// Recuperamos fechahorafin de parte de BD y lo mostramos (si existe)
						if(!_parte.getFechaHoraFin().equals(Const.PARTES_SIN_FECHAHORA)) {
							EdFechaHora fechaHoraFin = new EdFechaHora(_parte.getFechaHoraFin());
							_setFechaHoraFin(fechaHoraFin.get_ano(), fechaHoraFin.get_mes(), fechaHoraFin.get_dia(), fechaHoraFin.get_hora(), fechaHoraFin.get_minutos());
							// Si estan establecidas ambas fechas actualizamos la duracion automatica
							if(_sisFechaHoraIniEstablecida && _sisFechaHoraFinEstablecida) {
								// The stored millisecond strings are parsed directly rather than
								// rebuilt from the fields set just above.
								_setDuracionAutomatica(Long.parseLong(_parte.getFechaHoraIni()), Long.parseLong(_parte.getFechaHoraFin()));
							}
						}
						// Recuperamos duracion de parte de BD y lo mostramos (si existe y es diferente a la actual)
						if(!_parte.getDuracion().equals(Const.PARTES_SIN_DURACION)) {
							// "-1" is the stored marker for no duration, matching what the save
							// methods write when none is set.
							EdDuracion duracion = new EdDuracion(_parte.getDuracion());
							// A stored duration whose text equals the automatic one just computed
							// stays labelled automatic. Only a different value is applied, and it
							// is then marked manual.
							if(!duracion.toString().equals(_etDuracion.getText().toString())) {
								_setDuracionManual(duracion.getHoras(), duracion.getMinutos());
							}
						}
						// Recuperamos observaciones de parte de BD y lo mostramos
						_etObservaciones.setText(_parte.getObservaciones());
					}
					// Recuperamos fichero de firma
					_ficheroFirma = _parte.getFirma();
				}
			} finally {
				// Cerramos base de datos
				if(cbd!=null) {
					cbd.cerrar();
				}
			}
			// Manejamos la variable _sisPrimeraVez
			_sisPrimeraVez = false;
			// Actualizamos los valores de fecha-hora de los dialogos si estan establecidos
			if(_sisFechaHoraIniEstablecida) {
				// The dialogs are primed with the established values first. The blocks further
				// down override them with the values a dialog held if it was open during the
				// change.
				_dialogoFechaHoraIni.setFechaHoraAct(_sisDiaIni, _sisMesIni, _sisAnoIni, _sisHoraIni, _sisMinutosIni);
			}
			if(_sisFechaHoraFinEstablecida) {
				_dialogoFechaHoraFin.setFechaHoraAct(_sisDiaFin, _sisMesFin, _sisAnoFin, _sisHoraFin, _sisMinutosFin);
			}
			if(_sisDialogoNuevoClienteMostrado) {
				// Mostramos dialogo _mostrarDialogoNuevoCliente
				_mostrarDialogoNuevoCliente();
			}
			if(_sisDialogoGuardarMostrado) {
				// Mostramos dialogo _mostrarDialogoGuardarCambios
				_mostrarDialogoGuardarCambios();
			}
			if(_sisDialogoGuardarParaActMostrado) {
				// Mostramos dialogo _mostrarDialogoGuardarParaActuaciones
				_mostrarDialogoGuardarParaActuaciones();
			}
			if(_sisDialogoGuardarParaFirmaMostrado) {
				// Mostramos dialogo _mostrarDialogoGuardarParaFirma
				_mostrarDialogoGuardarParaFirma();
			}
			if(_sisDialogoGuardarParaVerMostrado) {
				// Mostramos dialogo _mostrarDialogoGuardarParaVer
				_mostrarDialogoGuardarParaVer();
			}
			if(_sisDialogoGuardarParaEnviarMostrado) {
				// Mostramos dialogo _mostrarDialogoGuardarParaEnviar
				_mostrarDialogoGuardarParaEnviar();
			}
			// Only one date-time dialog is reopened; if both flags were set, the start dialog
			// wins.
			if(_sisDialogoFechaHoraIniMostrado) {
				// Restauramos los valores que tenia _dialogoFechaHoraIni
				_dialogoFechaHoraIni.setFechaHoraAct(_sisDiaDialogoIni,_sisMesDialogoIni,_sisAnoDialogoIni,_sisHoraDialogoIni,_sisMinutosDialogoIni);								
				// Mostramos dialogo dialogoFechaHoraIni
				_dialogoFechaHoraIni.show();
			} else if(_sisDialogoFechaHoraFinMostrado) {
				// Restauramos los valores que tenia _dialogoFechaHoraFin
				_dialogoFechaHoraFin.setFechaHoraAct(_sisDiaDialogoFin,_sisMesDialogoFin,_sisAnoDialogoFin,_sisHoraDialogoFin,_sisMinutosDialogoFin);								
				// Mostramos dialogo dialogoFechaHoraFin
				_dialogoFechaHoraFin.show();
			}
			// A TextView does not keep its text across recreation by default, so the automatic or
			// manual label is set again from the restored flag.
			if(_sisDuracionEstablecida) {
				// Actualizamos dialogoDuracion
				_dialogoDuracion.setDuracionAct(_sisDuracionHoras,_sisDuracionMinutos);
				// Actualizamos _tvDuracion
				if(_sisDuracionAutomatica) {
					_tvDuracion.setText(getResources().getString(R.string.parte_cabecera_duracion_automatica));	
				} else {
					_tvDuracion.setText(getResources().getString(R.string.parte_cabecera_duracion_manual));
				}
			}
			// This must come after the block above, so that the values being edited in the dialog
			// replace the established duration.
			if(_sisDialogoDuracionMostrado) {
				// Restauramos los valores que tenia _dialogoDuracion
				_dialogoDuracion.setDuracionAct(_sisDialogoDuracionHoras,_sisDialogoDuracionMinutos);				
				// Mostramos dialogo _dialogoDuracion
				_dialogoDuracion.show();
			}
			// The dialog reopens with the text being typed at the moment of the change, not the
			// last accepted name.
			if(_sisDialogoNombreFirmaMostrado) {
				// Mostramos dialogo _dialogoNombreFirma
				_dialogoNombreFirma.setTexto(_sisDialogoNombreFirma);
				_dialogoNombreFirma.show();
			}
			if(_sisDialogoActParteFirmadoMostrado) {
				// Mostramos dialogo _mostrarDialogoActParteFirmado
				_mostrarDialogoActParteFirmado();
			}
			if(_sisDialogoSelAdjMostrado) {
				// Mostramos dialogo _dialogoSelAdj
				_dialogoSelAdj.setSelAdj(_sisDialogoSelAdj);
				_dialogoSelAdj.show();
			}
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > Error en OnCreate de la Actividad Parte: ",e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rellenamos la lista de clientes (con datos de BD)
		ControladorBD cbd = null;
		// The client list is rebuilt on every resume, so a client created through ActividadCliente
		// appears on return. A new list dialog is built each time from the current list. It is
		// reopened here rather than in onCreate because it only exists from this point.
		try {
			try {		
				cbd = new ControladorBD(this);
				cbd.abrir();
				_lClientes = cbd.getClientes();
				String titulo;
				// A null list and an empty list are handled alike: a zero-length array and the
				// title saying there are no clients.
				if(_lClientes==null) {
					// Establecemos la lista con cero clientes
					_liClientes = new ListItemCliente[0];
					titulo = getResources().getString(R.string.listado_clientes_no_existen);
				} else if(_lClientes.size()==0) {
					_liClientes = new ListItemCliente[0];
					titulo = getResources().getString(R.string.listado_clientes_no_existen);
				} else {
					titulo = getResources().getString(R.string.parte_seleccion_cliente);
					// Establecemos la lista con indicador de clientes
					_liClientes = new ListItemCliente[_lClientes.size()];
					for(int i=0;i<_lClientes.size();i++) {		
						_liClientes[i] = new ListItemCliente(_lClientes.get(i).getNombre(),_lClientes.get(i).getObservaciones());
					}
				}
				// Creamos listener: _dialogoListaClientesListener
				_dialogoListaClientesListener = new DialogoListaClientesListener() {
					@Override
					public void onClienteSeleccionado(boolean ok, int pos, String nombre) {
						if(ok) {
							_clientePosicion = pos;
							_btnListaClientes.setText(nombre);	
							_clienteSeleccionado = true;	
							_sisDialogoListaClientesMostrado = false;
						} else{
							_sisDialogoListaClientesMostrado = false;
						}
					}				
				};
				_dialogoListaClientes = new DialogoListaClientes(this, titulo, _liClientes, _dialogoListaClientesListener);
				if(_sisDialogoListaClientesMostrado==true) {
					_dialogoListaClientes.show();
				}
				// Comprobamos si se debe de actualizar el cliente seleccionado
				if(_clienteSeleccionado) {
					// _clientePosicion must index the list just loaded, and the save methods use
					// the same index against _lClientes. An index beyond the list throws, and the
					// catch below skips the rest of this method.
					_btnListaClientes.setText(_liClientes[_clientePosicion].getTitulo());				
				}
				// Obtenemos numero de actuaciones del parte
				if(_codigoParte!=COD_PAR_ERROR) {
					// Only a parte with a code is counted. Otherwise the previous count is kept,
					// which is 0 on a fresh screen.
					_numActuaciones = cbd.getNumActuaciones(_codigoParte);
				}
				// Escribimos el numero de actuaciones en el texto del boton
				if(_numActuaciones>0) {
					// A positive count is appended in brackets to the label, e.g. " [3]" for three
					// actuaciones.
					_btnActuaciones.setText(getResources().getString(R.string.parte_btn_actuaciones)+" ["+_numActuaciones+"]");
				} else {
					_btnActuaciones.setText(getResources().getString(R.string.parte_btn_actuaciones));
				}		
				// Obtenemos fichero de firma si lo hubiere
				_setFirmado(cbd.getFicheroFirmaParte(_codigoParte), false);						
				// Establecemos ScrollView al inicio
				_svScroll.scrollTo(0, 0);
			} finally {
				// Cerramos base de datos
				if(cbd!=null) {
					cbd.cerrar();
				}
			}
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > Error en OnResume de la Actividad Parte: ",e);
		}
	}

	@Override
	public void onPause() {
		// The scroll position is reset here and again in onResume, so the screen always comes back
		// at the top.
		super.onPause();
		// Establecemos ScrollView al inicio
		_svScroll.scrollTo(0, 0);
	}
	
	@Override
	public void onBackPressed() {
		// With unsaved edits, Back asks before leaving. Setting _salir lets the signed-parte
		// dialog, which the save path can show instead of saving, close the activity once it is
		// answered.
		if(_isCambio()) {
			_salir = true;
			_mostrarDialogoGuardarCambios();
		} else {
			super.onBackPressed();
		}
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Si procede cerramos el dialogo de lista de clientes si estuviera mostrandose
		if(_sisDialogoListaClientesMostrado) {
			// The list dialog is dismissed rather than saved; onResume rebuilds it and shows it
			// again from the flag.
			if(_dialogoListaClientes!=null) {
				_dialogoListaClientes.dismiss();
			}
		}	
		// Si procede obtenemos los valores actuales de _sisDiaDialogoIni, _sisMesDialogoIni, _sisAnoDialogoIni, _sisHoraDialogoIni, _sisMinutosDialogoIni
		if(_sisDialogoFechaHoraIniMostrado) {
			// The values being edited in an open dialog are captured so onCreate can reopen it as
			// it was. They are read only while the flag shows the dialog as open.
			_sisDiaDialogoIni = _dialogoFechaHoraIni.getDiaAct();
			_sisMesDialogoIni = _dialogoFechaHoraIni.getMesAct();
			_sisAnoDialogoIni = _dialogoFechaHoraIni.getAnoAct();
			_sisHoraDialogoIni = _dialogoFechaHoraIni.getHoraAct();
			_sisMinutosDialogoIni = _dialogoFechaHoraIni.getMinutosAct();
		}
		// Si procede obtenemos los valores actuales de _sisDiaDialogoFin, _sisMesDialogoFin, _sisAnoDialogoFin, _sisHoraDialogoFin, _sisMinutosDialogoFin
		if(_sisDialogoFechaHoraFinMostrado) {
			_sisDiaDialogoFin = _dialogoFechaHoraFin.getDiaAct();
			_sisMesDialogoFin = _dialogoFechaHoraFin.getMesAct();
			_sisAnoDialogoFin = _dialogoFechaHoraFin.getAnoAct();
			_sisHoraDialogoFin = _dialogoFechaHoraFin.getHoraAct();
			_sisMinutosDialogoFin = _dialogoFechaHoraFin.getMinutosAct();
		}
		// Si procede obtenemos valores actuales de _sisDialogoDuracionHoras y _sisDialogoDuracionMinutos
		if(_sisDialogoDuracionMostrado) {
			_sisDialogoDuracionHoras = _dialogoDuracion.getHorasAct();
			_sisDialogoDuracionMinutos = _dialogoDuracion.getMinutosAct();
		}
		// Si procede obtenemos valor actual de _sisDialogoNombreFirma
		if(_sisDialogoNombreFirmaMostrado) {
			_sisDialogoNombreFirma = _dialogoNombreFirma.getTexto();
		}
		// Si procede obtenemos valor actual de _sisDialogoSelAdj
		if(_sisDialogoSelAdjMostrado) {
			_sisDialogoSelAdj = _dialogoSelAdj.getSelAdj();
		}
		// Establecemos estado de variables para recuperacion posterior tras cambiar la orientacion de la pantalla
		// (los valores deben de ser existentes en ese momento, es decir, inicializados si procede)
		outState.putBoolean(SIS_PRIMERA_VEZ,						_sisPrimeraVez); 						
		// Every key written here must be read back in onCreate with the same type. The getters
		// return false, 0 or null for a key that was never put.
		outState.putBoolean(SIS_NUEVO_PARTE,						_nuevoParte);
		outState.putInt(SIS_CODIGO_PARTE,							_codigoParte);
		outState.putBoolean(SIS_CLIENTE_SELECCIONADO,				_clienteSeleccionado);
		outState.putInt(SIS_CLIENTE_POSICION,						_clientePosicion);	
		outState.putBoolean(SIS_FECHAHORA_INI_ESTABLECIDA,			_sisFechaHoraIniEstablecida);	
		outState.putBoolean(SIS_FECHAHORA_FIN_ESTABLECIDA,			_sisFechaHoraFinEstablecida);	
		outState.putBoolean(SIS_DURACION_ESTABLECIDA,				_sisDuracionEstablecida);	
		outState.putBoolean(SIS_DIALOGO_NUEVO_CLIENTE,				_sisDialogoNuevoClienteMostrado);
		outState.putBoolean(SIS_DIALOGO_GUARDAR,					_sisDialogoGuardarMostrado);
		outState.putBoolean(SIS_DIALOGO_GUARDAR_PARA_ACT,			_sisDialogoGuardarParaActMostrado);
		outState.putBoolean(SIS_DIALOGO_GUARDAR_PARA_FIRMA,			_sisDialogoGuardarParaFirmaMostrado);
		outState.putBoolean(SIS_DIALOGO_GUARDAR_PARA_VER,			_sisDialogoGuardarParaVerMostrado);
		outState.putBoolean(SIS_DIALOGO_GUARDAR_PARA_ENVIAR,		_sisDialogoGuardarParaEnviarMostrado);
		outState.putBoolean(SIS_DIALOGO_LISTA_CLIENTES,				_sisDialogoListaClientesMostrado);
		outState.putBoolean(SIS_DIALOGO_FECHAHORA_INI,				_sisDialogoFechaHoraIniMostrado);
		outState.putBoolean(SIS_DIALOGO_FECHAHORA_FIN,				_sisDialogoFechaHoraFinMostrado);
		outState.putBoolean(SIS_DIALOGO_DURACION,					_sisDialogoDuracionMostrado);
		outState.putBoolean(SIS_DIALOGO_NOMBRE_FIRMA_MOSTRADO,		_sisDialogoNombreFirmaMostrado);
		outState.putBoolean(SIS_DIALOGO_ACT_PARTE_FIRMADO_MOSTRADO,	_sisDialogoActParteFirmadoMostrado);
		outState.putBoolean(SIS_DURACION_AUTOMATICA,				_sisDuracionAutomatica);
		outState.putInt(SIS_DIA_INI,								_sisDiaIni);
		outState.putInt(SIS_MES_INI,								_sisMesIni);
		outState.putInt(SIS_ANO_INI,								_sisAnoIni);
		outState.putInt(SIS_HORA_INI,								_sisHoraIni);
		outState.putInt(SIS_MINUTOS_INI,							_sisMinutosIni);
		outState.putInt(SIS_DIA_FIN,								_sisDiaFin);
		outState.putInt(SIS_MES_FIN,								_sisMesFin);
		outState.putInt(SIS_ANO_FIN,								_sisAnoFin);
		outState.putInt(SIS_HORA_FIN,								_sisHoraFin);
		outState.putInt(SIS_MINUTOS_FIN,							_sisMinutosFin);
		outState.putInt(SIS_DURACION_HORAS,							_sisDuracionHoras);
		outState.putInt(SIS_DURACION_MINUTOS,						_sisDuracionMinutos);
		outState.putInt(SIS_DIA_DIALOGO_INI,						_sisDiaDialogoIni);
		outState.putInt(SIS_MES_DIALOGO_INI,						_sisMesDialogoIni);
		outState.putInt(SIS_ANO_DIALOGO_INI,						_sisAnoDialogoIni);
		outState.putInt(SIS_HORA_DIALOGO_INI,						_sisHoraDialogoIni);
		outState.putInt(SIS_MINUTOS_DIALOGO_INI,					_sisMinutosDialogoIni);
		outState.putInt(SIS_DIA_DIALOGO_FIN,						_sisDiaDialogoFin);
		outState.putInt(SIS_MES_DIALOGO_FIN,						_sisMesDialogoFin);
		outState.putInt(SIS_ANO_DIALOGO_FIN,						_sisAnoDialogoFin);
		outState.putInt(SIS_HORA_DIALOGO_FIN,						_sisHoraDialogoFin);
		outState.putInt(SIS_MINUTOS_DIALOGO_FIN,					_sisMinutosDialogoFin);
		outState.putInt(SIS_DIALOGO_DURACION_HORAS,					_sisDialogoDuracionHoras);
		outState.putInt(SIS_DIALOGO_DURACION_MINUTOS,				_sisDialogoDuracionMinutos);
		outState.putBoolean(SIS_GUARDADO_EN_BD,						parteGuardadoEnBD);
		outState.putString(SIS_DIALOGO_NOMBRE_FIRMA,				_sisDialogoNombreFirma);
		outState.putBoolean(SIS_NOMBRE_FIRMA_ESTABLECIDO,			_sisNombreFirmaEstablecido);
		outState.putString(SIS_NOMBRE_FIRMA,						_nombreFirma);
		outState.putString(SIS_FICHERO_FIRMA,						_ficheroFirma);
		outState.putBoolean(SIS_FIRMADO,							_firmado);
		outState.putBoolean(SIS_DIALOGO_SEL_ADJ_MOSTRADO,			_sisDialogoSelAdjMostrado);
		outState.putInt(SIS_DIALOGO_SEL_ADJ,						_sisDialogoSelAdj);
		outState.putBoolean(SIS_SALIR,       	                    _salir);
		outState.putString(SIS_NUM_PARTE,							_numParte);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_parte, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {	
		case R.id.MnuOpcParteActuaciones:
			if( (_nuevoParte) && (parteGuardadoEnBD==false)) {
				// Caso de que se trate de un parte nuevo no guardado aun en BD avisamos de guardar primero.
				_mostrarDialogoGuardarParaActuaciones();
			} else {
				// Caso contrario iniciamos el parte atendiendo a si se ha modificado o no
				if(_isCambio()) {
					_mostrarDialogoGuardarParaActuaciones();
				} else {
					_actuaciones();	
				}
			}		
			break;
		case R.id.MnuOpcParteFirmar:
			if( (_nuevoParte) && (parteGuardadoEnBD==false)) {
				// Caso de que se trate de un parte nuevo no guardado aun en BD avisamos de guardar primero.
				_mostrarDialogoGuardarParaFirma();
			} else {
				// Caso contrario iniciamos la firma atendiendo a si se ha modificado o no
				if(_isCambio()) {
					_mostrarDialogoGuardarParaFirma();
				} else {
					_firmar();	
				}
			}
			break;
		case R.id.MnuOpcParteVer:
			if( (_nuevoParte) && (parteGuardadoEnBD==false)) {
				// Caso de que se trate de un parte nuevo no guardado aun en BD avisamos de guardar primero.
				_mostrarDialogoGuardarParaVer();
			} else {
				// Caso contrario iniciamos ver el parte atendiendo a si se ha modificado o no
				if(_isCambio()) {
					_mostrarDialogoGuardarParaVer();
				} else {
					_ver();	
				}
			}
			break;
		case R.id.MnuOpcParteEnviar:
			if( (_nuevoParte) && (parteGuardadoEnBD==false)) {
				// Caso de que se trate de un parte nuevo no guardado aun en BD avisamos de guardar primero.
				_mostrarDialogoGuardarParaEnviar();
			} else {
				// Caso contrario iniciamos enviar el parte atendiendo a si se ha modificado o no
				if(_isCambio()) {
					_mostrarDialogoGuardarParaEnviar();
				} else {
					_enviar();
				}
			}
			break;
		case R.id.MnuOpcParteGuardar:
			_guardar();	
			break;
		default:
			return super.onOptionsItemSelected(item);
		} 
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		// RESACT_CODPET_FICHEROFIRMA is the signature screen started from
		// _dialogoNombreFirmaListener. Only RESULT_OK is handled, so a cancelled signing leaves
		// the current signature as it was.
		// nuevaFirma true lets _setFirmado delete the previous file when the parte was already
		// signed.
		case Const.RESACT_CODPET_FICHEROFIRMA:
			if(resultCode==Activity.RESULT_OK) {
				String ficheroFirma = data.getStringExtra("FICHERO_FIRMA");
				_setFirmado(ficheroFirma, true);
			}
			break;		
		}
	}	
	
	/**
	 * Takes year, month and day in that order, unlike the listeners, which pass the day first. The
	 * established flag is set last, after the text.
	 */
	private void _setFechaHoraIni(int ano, int mes, int dia, int hora, int minutos) {
		_sisDiaIni = dia;
		_sisMesIni = mes;
		_sisAnoIni = ano;
		_sisHoraIni = hora;
		_sisMinutosIni = minutos;
		_etFechaHoraIni.setText(Util.getCadenaFechaHoraFromValores(dia, mes, ano, hora, minutos));	
		_sisFechaHoraIniEstablecida = true;
	}
	
	private void _setFechaHoraFin(int ano, int mes, int dia, int hora, int minutos) {
		_sisDiaFin = dia;
		_sisMesFin = mes;
		_sisAnoFin = ano;
		_sisHoraFin = hora;
		_sisMinutosFin = minutos;
		_etFechaHoraFin.setText(Util.getCadenaFechaHoraFromValores(dia, mes, ano, hora, minutos));	
		_sisFechaHoraFinEstablecida = true;
	}	
	
	/**
	 * Stores the span between the two instants as the duration and marks it automatic. Callers
	 * pass the start first.
	 */
	private void _setDuracionAutomatica(long fechaHoraMiliIni, long fechaHoraMiliFin) {
		EdDuracion duracion = new EdDuracion(fechaHoraMiliIni, fechaHoraMiliFin);
		if(duracion!=null) {
			_sisDuracionHoras = duracion.getHoras();
			_sisDuracionMinutos = duracion.getMinutos();
			_etDuracion.setText(duracion.toString());
			_tvDuracion.setText(getResources().getString(R.string.parte_cabecera_duracion_automatica));	
			_sisDuracionAutomatica = true;
			_sisDuracionEstablecida = true;
		}
	}
	
	/**
	 * Marks the duration manual. A later valid change of either end, while the other end is set,
	 * replaces it with the automatic value.
	 */
	private void _setDuracionManual(int horas, int minutos) {
		// Establecemos duracion
		_sisDuracionHoras = horas;
		_sisDuracionMinutos = minutos;
		_etDuracion.setText(new EdDuracion(horas,minutos).toString());
		// Establecemos cabecera duracion manual
		_tvDuracion.setText(getResources().getString(R.string.parte_cabecera_duracion_manual));
		// Establecemos que la duracion es manual
		_sisDuracionAutomatica = false;
		_sisDuracionEstablecida = true;
	}
	
	/**
	 * Opens the actuaciones list for _codigoParte. The CODIGO_PAR key is the same one this
	 * activity reads from its own Intent.
	 */
	private void _actuaciones() {
		// Inicamos la actividad a traves de Intent que responde al hecho de listar las actuaciones
		Intent intent = new Intent(this,ActividadListadoActuaciones.class);
		// Rellenamos Bundle (data) con valores
		Bundle b = new Bundle();
		b.putInt("CODIGO_PAR", _codigoParte);
		intent.putExtras(b);							
		// Iniciamos actividad
		startActivity(intent);	
	}
	
	/**
	 * Only opens the signer-name dialog. The signature screen itself starts once a name is
	 * accepted in _dialogoNombreFirmaListener.
	 */
	private void _firmar() {
		// Mostramos el dialogo de nombre de firma con el nombre actual si esta establecido
		if(_sisNombreFirmaEstablecido==true) {
			_dialogoNombreFirma.setTexto(_nombreFirma);
		} else {
			_dialogoNombreFirma.setTexto("");
		}			
		_sisDialogoNombreFirmaMostrado = true;
		_dialogoNombreFirma.show();		
	}
	
	/**
	 * The PDF is generated on every view and located under Const.ADJ_RUTA. A null name or a
	 * missing file shows the generic failure message; a file that cannot be opened shows the view
	 * failure message.
	 */
	private void _ver() {
		// Generamos PDF
		String ficheroPDF = Util.parteToPDF(this,_codigoParte);
		// Comprobamos la correccion de la generacion del PDF y existencia fisica del mismo
		if( (ficheroPDF!=null) && (new File(Const.ADJ_RUTA+ficheroPDF).exists()) ) {
			// Mostramos PDF si sigue existiendo el fichero
			if((new File(Const.ADJ_RUTA+ficheroPDF).exists()) && !Util.abrirPDF(this, Const.ADJ_RUTA+ficheroPDF)) {
				Toast.makeText(this,getResources().getString(R.string.parte_fallo_ver),Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this,getResources().getString(R.string.parte_fallo),Toast.LENGTH_LONG).show();
		}			
	}
	
	/**
	 * Only opens the attachment chooser; generation and sending happen in _dialogoSelAdjListener.
	 */
	private void _enviar() {
		// Mostramos el dialogo de seleccion del tipo de adjunto para enviar el parte
		_sisDialogoSelAdjMostrado = true;
		_dialogoSelAdj.show();
	}
	
	/**
	 * The activity closes only when the insert or update reports success. An update returns false
	 * both when nothing changed and when the parte is signed. In the signed case the confirmation
	 * dialog has been shown instead, and the screen stays open.
	 */
	private void _guardar() {
		// Si se trata de un parte nuevo(sin haber sido guardado aun)
		// debe realizarse un insert (y adquirir un numero de parte de
		// la secuencia en BD) en caso contrario debe actualizarse el parte
		if((_nuevoParte) && (parteGuardadoEnBD==false)) {   
			// Insertar parte en BD
			if(_insertarParteEnBD()) {
				super.finish();
			}
		} else {
			// Actualizar parte en BD
			if(_actualizarParteEnBD()) {
				super.finish();
			}
		}	
	}

	/**
	 * Inserts a new parte and takes _codigoParte from the newest row. A selected client is the
	 * only required field. Unset times are written as "0" and an unset duration as "-1", matching
	 * what onCreate tests when loading. Returns false on any failure, which is either shown or
	 * logged.
	 */
	private boolean _insertarParteEnBD() {
		boolean insertado = false;
		try {
			// Verificamos que se han seleccionado los campos no nulos y en tal caso creamos
			// un nuevo parte
			boolean correcto = false;
			// Nombre de cliente
			if(_clienteSeleccionado) {
				correcto = true;					
			} else {
				_svScroll.scrollTo(0, 0);
				Toast.makeText(this,getResources().getString(R.string.parte_cliente_nonulo),Toast.LENGTH_LONG).show();
			}						
			if(correcto) {					
				// Obtenemos fecha y hora de inicio y fin (si se estableció)
				String fechaHoraMiliIni = Const.PARTES_SIN_FECHAHORA;
				if(_sisFechaHoraIniEstablecida) {
					fechaHoraMiliIni = String.valueOf(Util.getFechaMili(_sisAnoIni,_sisMesIni,_sisDiaIni,_sisHoraIni,_sisMinutosIni,0,0));
				}
				String fechaHoraMiliFin = Const.PARTES_SIN_FECHAHORA;
				if(_sisFechaHoraFinEstablecida) {
					fechaHoraMiliFin = String.valueOf(Util.getFechaMili(_sisAnoFin,_sisMesFin,_sisDiaFin,_sisHoraFin,_sisMinutosFin,0,0));
				}		
				// Obtenemos duracion (si es posible)
				String duracionToBD = Const.PARTES_SIN_DURACION;	
				if(_sisDuracionEstablecida) {
					duracionToBD = (new EdDuracion(_sisDuracionHoras,_sisDuracionMinutos)).toBD();								
				}	
				// Insertamos parte en BD	
				ControladorBD cbd = null;
				try {
					cbd = new ControladorBD(this);
					cbd.abrir();
					// _clientePosicion indexes _lClientes as loaded in onResume. It can be used
					// here because a client must be selected to reach this point.
					if(cbd.insertParte(_etNumeroParte.getText().toString(), 
										fechaHoraMiliIni, 
										fechaHoraMiliFin, 
										duracionToBD, 
										_ficheroFirma,
										_etObservaciones.getText().toString(),
										cbd.getEmpresa().getCodigo(),
										_lClientes.get(_clientePosicion).getCodigo())) {
						// Creamos el parte con los valores introducidos salvo el codigo que es generado
						_parte = new EdParte(_codigoParte, 
						        _etNumeroParte.getText().toString(), 
						        fechaHoraMiliIni, 
						        fechaHoraMiliFin, 
						        duracionToBD, 
						        _ficheroFirma, 
						        _etObservaciones.getText().toString(), 
						        String.valueOf(0),
						        String.valueOf(0),
						        cbd.getEmpresa().getCodigo(), 
						        _lClientes.get(_clientePosicion).getCodigo());	
						// Damos codigo al parte desde BD
						EdParte ultimoParte = cbd.getUltimoParte();
						// The code is taken from the last parte in the database, which is expected
						// to be the row just inserted. If no row comes back, failure is reported
						// and _codigoParte keeps its previous value.
						if(ultimoParte!=null) {
							_codigoParte = ultimoParte.getCodigo();
							// Indicamos que se ha insertado el parte.
							Toast.makeText(this,getResources().getString(R.string.parte_anadido),Toast.LENGTH_LONG).show();	
							insertado = true;
						} else{
							Toast.makeText(this,getResources().getString(R.string.parte_fallo),Toast.LENGTH_LONG).show();
						}	
					} else {
						Toast.makeText(this,getResources().getString(R.string.parte_fallo),Toast.LENGTH_LONG).show();
					}	
				} finally {
					// Cerramos base de datos
					if(cbd!=null) {
						cbd.cerrar();
					}
				}
			}
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido insertar el parte en BD",e);
		}
		return insertado;
	}	
	
	/**
	 * Updates an existing parte after checking for edits and a selected client. Only a new, not
	 * yet saved parte that already has a code is refused with the generic failure. A signed parte
	 * is not written here. The confirmation dialog is shown and false is returned, so callers do
	 * not go on to their follow-up step.
	 */
	private boolean _actualizarParteEnBD() {		
		boolean actualizado = false;
		try {
			// Si se trata de un parte nuevo (que no se ha guardado en BD aun) salimos del metodo
			// (posteriormente se ejecutara otro metodo para guardarlo en BD)
			// Caso contrario actualizamos el parte en BD
			if(!(_nuevoParte) || (parteGuardadoEnBD) || (_codigoParte==COD_PAR_ERROR)) {
				// Comprobamos si se obtuvo algun cambio en el parte para almacenarlo en la BD o no
				if(_isCambio()) {
					boolean correcto = false;
					// El cliente debe de estar seleccionado
					if(_clienteSeleccionado) {					
						correcto = true;
					} else {
						_svScroll.scrollTo(0, 0);
						Toast.makeText(this,getResources().getString(R.string.cliente_nombre_nonulo),Toast.LENGTH_LONG).show();
					}					
					if(correcto) {
						// Comprobamos si se esta firmado para realizar varias operaciones relativas a la actualizacion del parte
						if(!_firmado) {
							// Actualizamos en BD
							actualizado = _actualizarParteEnBDSinComprobar();
						} else {
							// A change to a signed parte goes through the confirmation dialog,
							// which writes with _actualizarParteEnBDSinComprobar and then removes the
							// signature.
							_mostrarDialogoActParteFirmado();
						}
					}
				} else {
					// No edits counts as not updated, which keeps _guardar from closing the
					// screen.
					Toast.makeText(this,getResources().getString(R.string.parte_no_cambio),Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this,getResources().getString(R.string.parte_fallo),Toast.LENGTH_LONG).show();
			}
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido insertar el cliente en BD",e);
		}
		return actualizado;
	}	
	
	/**
	 * Writes the screen values over the stored parte with no edit or client check; callers perform
	 * those. It uses the same markers as the insert, "0" for an unset time and "-1" for an unset
	 * duration. It requires _clientePosicion to index _lClientes.
	 */
	private boolean _actualizarParteEnBDSinComprobar() {
		// Obtenemos fecha y hora de inicio y fin (si se estableció)
		String fechaHoraMiliIni = Const.PARTES_SIN_FECHAHORA;
		if(_sisFechaHoraIniEstablecida) {
			fechaHoraMiliIni = String.valueOf(Util.getFechaMili(_sisAnoIni,_sisMesIni,_sisDiaIni,_sisHoraIni,_sisMinutosIni,0,0));
		}
		String fechaHoraMiliFin = Const.PARTES_SIN_FECHAHORA;
		if(_sisFechaHoraFinEstablecida) {
			fechaHoraMiliFin = String.valueOf(Util.getFechaMili(_sisAnoFin,_sisMesFin,_sisDiaFin,_sisHoraFin,_sisMinutosFin,0,0));
		}		
		// Obtenemos duracion (si es posible)
		String duracionToBD = Const.PARTES_SIN_DURACION;	
		if(_sisDuracionEstablecida) {
			duracionToBD = (new EdDuracion(_sisDuracionHoras,_sisDuracionMinutos)).toBD();								
		}	
		// Actualizamos en BD
		ControladorBD cbd = null;
		try {
			cbd = new ControladorBD(this);
			cbd.abrir();
			if(cbd.actualizarParte(_codigoParte,
								_etNumeroParte.getText().toString(), 
								fechaHoraMiliIni, 
								fechaHoraMiliFin, 
								duracionToBD, 
								_ficheroFirma,
								_etObservaciones.getText().toString(),
								cbd.getEmpresa().getCodigo(),
								_lClientes.get(_clientePosicion).getCodigo())) {
				// Actualizamos el parte en instancia con los valores introducidos
				_parte = new EdParte(_codigoParte, 
										_etNumeroParte.getText().toString(), 
										fechaHoraMiliIni, 
										fechaHoraMiliFin, 
										duracionToBD, 
										_ficheroFirma, 
										_etObservaciones.getText().toString(), 
										String.valueOf(0),
										String.valueOf(0),
										cbd.getEmpresa().getCodigo(), 
										_lClientes.get(_clientePosicion).getCodigo());
				// Indicamos que se ha actualizado el parte
				Toast.makeText(this,getResources().getString(R.string.parte_actualizado),Toast.LENGTH_LONG).show();
				return true;
			} else {
				Toast.makeText(this,getResources().getString(R.string.parte_fallo),Toast.LENGTH_LONG).show();
			}
		} finally {
			// Cerramos base de datos
			if(cbd!=null) {
				cbd.cerrar();
			}
		}
		return false;
	}
	
	/**
	 * Reports whether the screen differs from what is stored. For a new, unsaved parte any filled
	 * field counts. For a saved one the fields are compared with _parte in a fixed order, and the
	 * first difference ends the check. Without _parte it reports no change.
	 */
	private boolean _isCambio() {
		boolean cambio = false;
		if( (_nuevoParte) && (parteGuardadoEnBD==false)) {  
			// Nuevo parte
			if(_clienteSeleccionado) {
			    cambio = true;
			} else if(_sisFechaHoraIniEstablecida) {
			    cambio = true;
			} else if(_sisFechaHoraFinEstablecida) {
			    cambio = true;
			} else if(_sisDuracionEstablecida) {
			    cambio = true;
			} else if(!_etObservaciones.getText().toString().equals("")) {
			    cambio = true;
			}
		} else {
			// Parte actualizado
			if(_parte!=null) {
				// Cliente
				if(_clienteSeleccionado) {
			        boolean igualClientes = true;
					ControladorBD cbd = null;
					try {
						cbd = new ControladorBD(this);
						cbd.abrir();
						// The client is compared by name, not by code, so two clients with the
						// same name count as unchanged. This opens the database on every call.
						igualClientes = _btnListaClientes.getText().toString().equals(cbd.getCliente(_parte.getCodCli()).getNombre());
					} finally {
						if(cbd!=null) {
							cbd.cerrar();
						}
					}
					if(!igualClientes) {
						cambio = true;
						return cambio;
					}
				}
				// Fecha-Hora-Inicio
				if((_sisFechaHoraIniEstablecida) 
						&& (!String.valueOf(Util.getFechaMili(_sisAnoIni,_sisMesIni,_sisDiaIni,_sisHoraIni,_sisMinutosIni,0,0)).equals(_parte.getFechaHoraIni()))) {
					// The comparison is on text: the millisecond value is turned into a String and
					// must match the stored string exactly. That holds while the save methods
					// write it with String.valueOf.
					cambio = true;
				// Fecha-Hora-Fin
				} else if((_sisFechaHoraFinEstablecida) 
						&& (!String.valueOf(Util.getFechaMili(_sisAnoFin,_sisMesFin,_sisDiaFin,_sisHoraFin,_sisMinutosFin,0,0)).equals(_parte.getFechaHoraFin()))) {
					cambio = true;
				// Duracion	
				} else if((_sisDuracionEstablecida) 
						&& (!(new EdDuracion(_sisDuracionHoras,_sisDuracionMinutos)).toBD().equals(_parte.getDuracion()))) {
			        cambio = true;
			    // Observaciones	
				} else if(!_etObservaciones.getText().toString().equals(_parte.getObservaciones())) {
			        // The observations are compared last and only when no earlier field differed.
			        // Clearing the text counts as a change.
			        cambio = true;
			    }
			} else {
			    cambio = false;
			}
		}	
		return cambio;	
	}	
	
	/**
	 * Asks to save before opening the actuaciones list. Yes inserts or updates, marks the parte as
	 * saved and opens the list only when the save worked. The flag is raised after show, so a
	 * recreation while the dialog is open reopens it, and either button clears it.
	 */
	private void _mostrarDialogoGuardarParaActuaciones() {
		try {
			// Creamos listerner para los botones del dialogo
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Si se trata de un parte nuevo(sin haber sido guardado aun)
						// debe realizarse un insert (y adquirir un numero de parte de
						// la secuencia en BD) en caso contrario debe actualizarse el parte
						if((_nuevoParte) && (parteGuardadoEnBD==false)) {
							if(_insertarParteEnBD()) {
								// parteGuardadoEnBD true turns every later save into an update. It
								// also makes onCreate load the parte from the database after a
								// recreation.
								parteGuardadoEnBD = true;
								_sisDialogoGuardarParaActMostrado = false;
								// Intentamos listar actuaciones							
								_actuaciones();		
							}
						} else {
							if(_actualizarParteEnBD()) {
								parteGuardadoEnBD = true;
								_sisDialogoGuardarParaActMostrado = false;
								// Intentamos listar actuaciones							
								_actuaciones();		
							}
						}
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarParaActMostrado = false;
						// The flag is cleared whatever the outcome, so a failed save does not
						// bring the dialog back after a recreation.
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarParaActMostrado = false;
						break;
					}
				}
			};
			// Creamos builder que genera el dialogo
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.parte_dialogo_guardar_por_actuaciones)).setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					_sisDialogoGuardarParaActMostrado = false;
				}
			}).show();
			// Establecemos var de dialogo activo en fase de recuperacion
			_sisDialogoGuardarParaActMostrado = true;
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido insertar/actualizar el parte en BD",e);
		}
	}		
	
	/**
	 * Same flow as _mostrarDialogoGuardarParaActuaciones, going on to the signer-name dialog after
	 * a successful save.
	 */
	private void _mostrarDialogoGuardarParaFirma() {
		try {
			// Creamos listerner para los botones del dialogo
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Si se trata de un parte nuevo(sin haber sido guardado aun)
						// debe realizarse un insert (y adquirir un numero de parte de
						// la secuencia en BD) en caso contrario debe actualizarse el parte
						if((_nuevoParte) && (parteGuardadoEnBD==false)) {
							if(_insertarParteEnBD()) {
								parteGuardadoEnBD = true;
								_sisDialogoGuardarParaFirmaMostrado = false;
								// Intentamos firmar parte
								_firmar();
							}
						} else {
							if(_actualizarParteEnBD()) {
								parteGuardadoEnBD = true;
								_sisDialogoGuardarParaFirmaMostrado = false;
								// Intentamos firmar parte
								_firmar();
							}
						}
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarParaFirmaMostrado = false;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarParaFirmaMostrado = false;
						break;
					}
				}
			};
			// Creamos builder que genera el dialogo
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.parte_dialogo_guardar_por_firma)).setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					_sisDialogoGuardarParaFirmaMostrado = false;
				}
			}).show();
			// Establecemos var de dialogo activo en fase de recuperacion
			_sisDialogoGuardarParaFirmaMostrado = true;
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido mostrar el dialogo para firmar",e);
		}
	}	
	
	/**
	 * Asks whether a signed parte may be changed. Yes writes the edits with no further checks and
	 * then deletes the signature file and clears the name in the row. No keeps the stored parte
	 * and its signature. In both cases the activity closes when the question came from Back.
	 */
	private void _mostrarDialogoActParteFirmado() {
		try {
			// Creamos listerner para los botones del dialogo
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Actualizamos el parte	
						if(_actualizarParteEnBDSinComprobar()) {
							parteGuardadoEnBD = true;
							// Eliminamos la firma
							_borrarFirma();
							if(_salir) {
								// Simulamos la salida de la actividad (finish)
								ActividadParte.super.finish();
							}
						}						
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoActParteFirmadoMostrado = false;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// Si procede salimos tal cual
						if(_salir) {
							// Simulamos la salida de la actividad (finish)
							ActividadParte.super.finish();
						}
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoActParteFirmadoMostrado = false;
						break;
					}
				}
			};
			// Creamos builder que genera el dialogo
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.parte_dialogo_act_parte_firmado)).setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					_sisDialogoActParteFirmadoMostrado = false;
					// The question that Back began ends here without leaving.
					_salir = false;
				}
			}).show();
			// Establecemos var de dialogo activo en fase de recuperacion
			_sisDialogoActParteFirmadoMostrado = true;
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido mostrar el dialogo para firmar",e);
		}
	}	
	
	/**
	 * Same flow as _mostrarDialogoGuardarParaActuaciones, going on to generate and open the PDF
	 * after a successful save.
	 */
	private void _mostrarDialogoGuardarParaVer() {
		try {
			// Creamos listerner para los botones del dialogo
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Si se trata de un parte nuevo(sin haber sido guardado aun)
						// debe realizarse un insert (y adquirir un numero de parte de
						// la secuencia en BD) en caso contrario debe actualizarse el parte
						if((_nuevoParte) && (parteGuardadoEnBD==false)) {
							if(_insertarParteEnBD()) {
								parteGuardadoEnBD = true;
								_sisDialogoGuardarParaVerMostrado = false;
								// Intentamos ver parte
								_ver();
							}
						} else {
							if(_actualizarParteEnBD()) {
								parteGuardadoEnBD = true;
								_sisDialogoGuardarParaVerMostrado = false;
								// Intentamos ver parte
								_ver();
							}
						}
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarParaVerMostrado = false;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarParaVerMostrado = false;
						break;
					}
				}
			};
			// Creamos builder que genera el dialogo
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.parte_dialogo_guardar_por_ver)).setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					_sisDialogoGuardarParaVerMostrado = false;
				}
			}).show();
			// Establecemos var de dialogo activo en fase de recuperacion
			_sisDialogoGuardarParaVerMostrado = true;
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido mostrar el dialogo para ver",e);
		}
	}	
	
	/**
	 * Same flow as _mostrarDialogoGuardarParaActuaciones, going on to the attachment chooser after
	 * a successful save.
	 */
	private void _mostrarDialogoGuardarParaEnviar() {
		try {
			// Creamos listerner para los botones del dialogo
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Si se trata de un parte nuevo(sin haber sido guardado aun)
						// debe realizarse un insert (y adquirir un numero de parte de
						// la secuencia en BD) en caso contrario debe actualizarse el parte
						if((_nuevoParte) && (parteGuardadoEnBD==false)) {
							if(_insertarParteEnBD()) {
								parteGuardadoEnBD = true;
								_sisDialogoGuardarParaEnviarMostrado = false;
								// Intentamos enviar parte
								_enviar();
							}
						} else {
							if(_actualizarParteEnBD()) {
								parteGuardadoEnBD = true;
								_sisDialogoGuardarParaEnviarMostrado = false;
								// Intentamos enviar parte
								_enviar();
							}
						}
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarParaEnviarMostrado = false;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarParaEnviarMostrado = false;
						break;
					}
				}
			};
			// Creamos builder que genera el dialogo
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.parte_dialogo_guardar_por_enviar)).setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					_sisDialogoGuardarParaEnviarMostrado = false;
				}
			}).show();
			// Establecemos var de dialogo activo en fase de recuperacion
			_sisDialogoGuardarParaEnviarMostrado = true;
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido mostrar el dialogo para enviar",e);
		}
	}	
	
	/**
	 * Asks whether to save before leaving. Both answers leave through super.onBackPressed, which
	 * bypasses this class's onBackPressed and its _isCambio check, so the question is not asked
	 * again. A failed save keeps the screen open.
	 */
	private void _mostrarDialogoGuardarCambios() {
		try {
			// Creamos listerner para los botones del dialogo
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Si se trata de un parte nuevo(sin haber sido guardado aun)
						// debe realizarse un insert (y adquirir un numero de parte de
						// la secuencia en BD) en caso contrario debe actualizarse el parte
						if((_nuevoParte) && (parteGuardadoEnBD==false)) {
							if(_insertarParteEnBD()) {
								_sisDialogoGuardarMostrado = false;
								// Simulamos el comportamiento de la salida de la actividad (finish)
								ActividadParte.super.onBackPressed();
							}
						} else {
							// For a signed parte the update returns false and the confirmation
							// dialog takes over. _salir, set by onBackPressed, makes that dialog
							// close the activity.
							if(_actualizarParteEnBD()) {
								_sisDialogoGuardarMostrado = false;
								// Simulamos el comportamiento de la salida de la actividad (finish)
								ActividadParte.super.onBackPressed();
							}
						}			
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarMostrado = false;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// Salimos tal cual
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoGuardarMostrado = false;
						// Simulamos el comportamiento de la salida de la actividad (finish)
						ActividadParte.super.onBackPressed();
						break;
					}
				}
			};
			// Creamos builder que genera el dialogo
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.parte_dialogo_guardar_bd)).setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					_sisDialogoGuardarMostrado = false;
					// The question that Back began ends here without leaving.
					_salir = false;
				}
			}).show();
			// Establecemos var de dialogo activo en fase de recuperacion
			_sisDialogoGuardarMostrado = true;
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido insertar/actualizar el parte en BD",e);
		}
	}
	
	/**
	 * Offers to create a client. Yes opens ActividadCliente in creation mode and keeps this
	 * screen, and the new client then appears in the list rebuilt by onResume. No leaves the
	 * activity.
	 */
	private void _mostrarDialogoNuevoCliente() {
		try {
			// Creamos listerner para los botones del dialogo
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Vamos a la actividad de cliente
						Intent intent = new Intent(ActividadParte.this,ActividadCliente.class);
						Bundle b = new Bundle();
						// Especificamos parametros antes de iniciar actividad
						b.putBoolean("NUEVO_CLI", true);
						intent.putExtras(b);
						// Iniciamos actividad
						startActivity(intent);		
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoNuevoClienteMostrado = false;
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						// Salimos tal cual
						// Establecemos var de dialogo activo en fase de recuperacion
						_sisDialogoNuevoClienteMostrado = false;
						// Simulamos el comportamiento de la salida de la actividad (finish)
						ActividadParte.super.onBackPressed();
						break;
					}
				}
			};
			// Creamos builder que genera el dialogo
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.parte_dialogo_nuevo_cliente)).setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.si), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.no), dialogClickListener)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					_sisDialogoNuevoClienteMostrado = false;
				}
			}).show();
			// Establecemos var de dialogo activo en fase de recuperacion
			_sisDialogoNuevoClienteMostrado = true;
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido insertar/actualizar el parte en BD",e);
		}
	}
	
	/**
	 * Brings the screen fields and the parte row into line with a signature file name. An empty
	 * name, or a current file missing on disk, clears the signature. Otherwise the name is stored,
	 * the date and signer are shown and the row is updated. nuevaFirma true means the name comes
	 * from a fresh signing, so a previous file is deleted first.
	 */
	private void _setFirmado(String ficheroFirma, boolean nuevaFirma) {
		try {
			// Comprobamos la existencia fisica del fichero de firma actual
			File fichero = new File(Const.FIRMA_RUTA+_ficheroFirma);
			// The existence test is on the file currently held in _ficheroFirma, not on the
			// ficheroFirma argument. Its result decides both the removal below and which branch
			// writes to the database.
			boolean existeFichero = fichero.exists();
			// A non-empty name whose current file is missing on disk is treated as unsigned. The
			// signature is cleared, the user is warned, and the else branch below then writes the
			// empty name again.
			if(!(ficheroFirma.equals("")) && !(existeFichero)) {
				// Eliminamos firma
				_borrarFirma();
				Toast.makeText(this,getResources().getString(R.string.parte_quitar_firma_por_no_fichero),Toast.LENGTH_LONG).show();
				Log.w("confirmaLog", "PARTE > El fichero de firma ["+ficheroFirma+"] no existe!");
			}
			// Obtenemos fichero de firma si lo hubiere y actualizamos en BD y en instancia
			ControladorBD cbd = null;
			try {
				cbd = new ControladorBD(this);
				cbd.abrir();	
				if((!(ficheroFirma.equals(""))) && existeFichero) {		
					// Si vamos a sustituir una firma con una nueva debe borrarse el fichero de firma actual
					if((_firmado) && (nuevaFirma)) {
						// Replacing a signature deletes the previous file. fichero still points at
						// the old _ficheroFirma, because that field is only reassigned below. With
						// nuevaFirma false, as in the call from onResume, the same name is written
						// again and no file is deleted.
						fichero.delete();
					}
					// Establecemos nuevo fichero
					_ficheroFirma = ficheroFirma;
					// The text before the first "_" of the file name is the signature date passed
					// to Util.getCadenaFecha. A name with no "_" makes indexOf return -1 and
					// substring throw. The catch below then ends the method after _ficheroFirma
					// has already been replaced.
					_etFechaFirma.setText(Util.getCadenaFecha(ficheroFirma.substring(0,ficheroFirma.indexOf("_"))));
					_firmado = true;
					String restoFichero = ficheroFirma.substring(ficheroFirma.indexOf("_")+1, ficheroFirma.length());
					// The signer name is the text between the first and second "_" of the file
					// name, so for "A_B_C" it is "B". A name that itself contains "_" is cut at
					// that character. A file name with only one "_" throws here.
					_nombreFirma = restoFichero.substring(0, restoFichero.indexOf("_"));
					cbd.actualizarFirmaParte(_codigoParte, _ficheroFirma);
					// Actualizamos _sisNombreFirmaEstablecido
					_sisNombreFirmaEstablecido = true;					
				} else {
					// Quitamos el fichero de firma
					_ficheroFirma = "";
					_etFechaFirma.setText(getResources().getString(R.string.parte_nofirmado));
					_firmado = false;
					_nombreFirma = "";
					cbd.actualizarFirmaParte(_codigoParte, _ficheroFirma);
					// Actualizamos _sisNombreFirmaEstablecido
					_sisNombreFirmaEstablecido = false;
				}
			} finally {
				if(cbd!=null) {
					cbd.cerrar();
				}
			}
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido establecer la firma",e);
		}
	}
	
	/**
	 * Deletes the current signature file, clears the signature fields and writes an empty name to
	 * the parte row. Called when the file is missing and after a signed parte has been changed.
	 */
	private void _borrarFirma() {
		try {
			// Borramos el fichero de firma si existiera
			File fichero = new File(Const.FIRMA_RUTA+_ficheroFirma);
			// The path is built from _ficheroFirma before that field is cleared below.
			if(fichero.exists()) {
				fichero.delete();
			}
			_ficheroFirma = "";
			_etFechaFirma.setText(getResources().getString(R.string.parte_nofirmado));
			_firmado = false;
			_nombreFirma = "";
			// Actualizamos registro en BD
			ControladorBD cbd = null;
			try {
				cbd = new ControladorBD(this);
				cbd.abrir();								
				// The row is chosen by _codigoParte. The empty name written here is what
				// _setFirmado later reads as unsigned.
				cbd.actualizarFirmaParte(_codigoParte, _ficheroFirma);
			} finally {
				if(cbd!=null) {
					cbd.cerrar();
				}
			}
			// Actualizamos _sisNombreFirmaEstablecido
			_sisNombreFirmaEstablecido = false;
		} catch(Exception e) {
			Log.e("confirmaLog","PARTE > No se ha podido borrar la firma",e);
		}
	}
}
