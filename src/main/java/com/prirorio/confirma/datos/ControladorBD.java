package com.prirorio.confirma.datos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prirorio.confirma.util.Const;
import com.prirorio.confirma.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * CONTROLADOR BASE DE DATOS
 * Crea, abre , cierra la BD y permite realizar consultas
 */
public class ControladorBD {
	
	/*SENTENCIAS*/
	private static final int SQL_VERSION_BD = 1;
	
	/**
	 * This is the file name under which the helper stores the database. Changing it opens a new,
	 * empty database and leaves the old file in place.
	 */
	private static final String SQL_NOMBRE_BD = "confirmabd";
	private static final String SQL_NOMBRE_TABLA_EMPRESA = "Empresa";
	private static final String SQL_NOMBRE_TABLA_CLIENTES = "Cliente";
	private static final String SQL_NOMBRE_TABLA_PARTES = "Parte";
	private static final String SQL_NOMBRE_TABLA_ACTUACION = "Actuacion";
	
	private static final String SQL_CREAR_TABLA_EMPRESA = "CREATE TABLE " + SQL_NOMBRE_TABLA_EMPRESA + " ("
			+ "codemp INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "nombre TEXT NOT NULL, "
			+ "cif TEXT, "
			+ "domicilio TEXT, "
			+ "telefono TEXT, "
			+ "correo TEXT, "
			+ "web TEXT, "
			+ "nombreempleado TEXT, "
			+ "codigoempleado INTEGER NOT NULL, "
			+ "signumsec INTEGER NOT NULL, "
			+ "observaciones TEXT, "
			+ "firma TEXT)"; //PATH a la ruta de la firma
	
	private static final String SQL_CREAR_TABLA_CLIENTE = "CREATE TABLE " + SQL_NOMBRE_TABLA_CLIENTES + " ("
			+ "codcli INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "nombre TEXT NOT NULL, "
			+ "cif TEXT, "
			+ "domicilio TEXT, "
			+ "telefono TEXT, "
			+ "correo TEXT, "
			+ "web TEXT, "
			+ "observaciones TEXT)";
	
	/**
	 * The foreign keys declare the links but carry no ON DELETE action, and this class never
	 * switches foreign key enforcement on. Deletes cascade only through borrarParte and
	 * borrarCliente.
	 */
	private static final String SQL_CREAR_TABLA_PARTE = "CREATE TABLE " + SQL_NOMBRE_TABLA_PARTES + " ("
			+ "codparte INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "numero INTEGER NOT NULL, "
			+ "fechahoraini INTEGER, "
			+ "fechahorafin INTEGER, "
			+ "duracion TEXT, "
			+ "firma TEXT, "
			+ "observaciones TEXT, "
			+ "lat TEXT, "
			+ "lon TEXT, "
			+ "codemp integer, "
			+ "codcli integer, "
			+ "FOREIGN KEY(codemp) REFERENCES Empresa(codemp), "
			+ "FOREIGN KEY(codcli) REFERENCES Cliente(codcli))";
	
	/**
	 * Every Actuacion belongs to a Parte through codparte, and the getters and deletes filter on
	 * it.
	 */
	private static final String SQL_CREAR_TABLA_ACTUACION = "CREATE TABLE " + SQL_NOMBRE_TABLA_ACTUACION + " ("
			+ "codact INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "descripcion TEXT NOT NULL, "
			+ "nota TEXT, "
			+ "foto TEXT, "
			+ "codparte integer, "
			+ "FOREIGN KEY(codparte) REFERENCES Parte(codparte))";
	
	/**
	 * The index is dropped by name in onUpgrade. Renaming it here means changing
	 * SQL_BORRAR_INDICE_PARTE as well.
	 */
	private static final String SQL_CREAR_INDICE_PARTE = "CREATE INDEX ix_codempcli ON Parte(codemp, codcli)";
	
	private static final String SQL_BORRAR_TABLA_EMPRESA = "DROP TABLE IF EXISTS " + SQL_NOMBRE_TABLA_EMPRESA;
	private static final String SQL_BORRAR_TABLA_CLIENTE = "DROP TABLE IF EXISTS " + SQL_NOMBRE_TABLA_CLIENTES;
	private static final String SQL_BORRAR_TABLA_PARTE = "DROP TABLE IF EXISTS " + SQL_NOMBRE_TABLA_PARTES;
	private static final String SQL_BORRAR_TABLA_ACTUACION = "DROP TABLE IF EXISTS " + SQL_NOMBRE_TABLA_ACTUACION;
	private static final String SQL_BORRAR_INDICE_PARTE = "DROP INDEX IF EXISTS ix_codempcli";
	
	/**
	 * Seeds the single Empresa row. In a freshly created table AUTOINCREMENT gives it codemp 1,
	 * which every "codemp=?" query with "1" relies on. signumsec starts at 1, so the first parte
	 * gets number 1, and both NOT NULL columns get a value.
	 */
	private static final String SQL_INSERTAR_EMPRESA_INI = "INSERT INTO " + SQL_NOMBRE_TABLA_EMPRESA + " "
			+ "(nombre,cif,domicilio,telefono,correo,web,nombreempleado,codigoempleado,signumsec,observaciones,firma) "
			+ "VALUES ('Prirorio',null,null,null,null,null,null,1,1,null,null)";
	
	/*OBJETOS*/
	private boolean abierto = false;
	private Context ctx;
	private InicializadorBD iniBD;
	private SQLiteDatabase bd;

	/**
	 * Constructor donde se pasa el contexto de los recursos de la app
	 * @param ctx = Contexto de los recursos de la aplicacion
	 */
	public ControladorBD(Context ctx) {
		this.ctx = ctx;
	}
	
	/*--------------------------------------------------------------------------------------------------------------*/
	
	/**
	 * Crea y abre la BD para ser usada desde este momento hasta que se cierre y/o la app se cierre
	 * @throws SQLException = Excepcion al intentar obtener la escritura de la BD
	 */
	public void abrir() throws SQLException {
		// Each call builds a new helper. getWritableDatabase runs onCreate on first use and
		// onUpgrade when the version passed is higher than the stored one. It throws if the file
		// cannot be opened, in which case abierto stays false.
		iniBD = new InicializadorBD(ctx, SQL_NOMBRE_BD, null, SQL_VERSION_BD); //Crea una base de datos y la obtiene en mode escritura
		bd = iniBD.getWritableDatabase();
		abierto = true;
	}
	
	/**
	 * Cierra la conexion de la BD
	 * @throws SQLException = Excepcion al intentar cerrar la BD
	 */
	public void cerrar() throws SQLException {
		// Closing the helper closes the database it handed out. bd keeps the old reference, but
		// every method checks abierto before touching it.
		if(abierto && iniBD != null) {
			iniBD.close();
			abierto = false;
		}
	}
	
	/**
	 * Devuelve si la BD esta abierta o no
	 * @return Verdadero si esta abierta y falso en caso contrario
	 */
	public boolean isAbierto(){
		return abierto;
	}
	
	/*-----------------------------------------------GETTERS--------------------------------------------------------*/
	
	/**
	 * Obtiene la tabla Empresa
	 * @return La empresa y sus caracteristicas
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public EdEmpresa getEmpresa() throws SQLException {
		// Returns null when the database is closed or the read fails.
		EdEmpresa emp = null;
		if(isAbierto()) {
			String[] camp = new String[] {"codemp", "nombre", "cif", "domicilio", "telefono", "correo", "web", "nombreempleado", "codigoempleado", "signumsec", "observaciones", "firma"};
			String[] args = new String[] {"1"}; //Siempre hay un solo registro para la empresa
			
			Cursor c = null;
			try{
				c = bd.query(SQL_NOMBRE_TABLA_EMPRESA, camp, "codemp=?", args, null, null, null);
				// The cursor is handed over still before its first row, and the finally block
				// closes it right after. EdEmpresa must therefore read everything it needs inside
				// its constructor.
				emp = new EdEmpresa(c);
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener o establecer los datos de la empresa: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos de la empresa porque la BD no esta abierta");
		}
		return emp;
	}
	
	/**
	 * Obtiene todos los resultados de la tabla Cliente
	 * @return Todas las filas de la tabla Cliente
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public List<EdCliente> getClientes() throws SQLException {
		List<EdCliente> listClie = null;
		if(isAbierto()) {
			String[] camp = new String[] {"*"}; //Todos
			String ordenPor = "nombre ASC";
			
			Cursor c = null;
			try{
				listClie = new ArrayList<EdCliente>();
				c = bd.query(SQL_NOMBRE_TABLA_CLIENTES, camp, null, null, null, null, ordenPor);
				// An empty table returns null, the same as the error path, not an empty list.
				// Callers must treat null as "no clients"; the ArrayList created above is dropped
				// in that case.
				if(!c.moveToFirst()) return null; //Si no se mueve al primer registro no hay datos
				do{
					// The positions follow the Cliente CREATE TABLE order: 0 codcli, 1 nombre, 2
					// cif, 3 domicilio, 4 telefono, 5 correo, 6 web, 7 observaciones. Because the
					// query selects "*", adding or reordering schema columns shifts these indexes.
					EdCliente cli = new EdCliente(c.getInt(0), 
							c.getString(1),
							c.getString(2),
							c.getString(3),
							c.getString(4),
							c.getString(5),
							c.getString(6),
							c.getString(7));
					listClie.add(cli);
				}while(c.moveToNext());
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener o establecer los datos de la empresa: ", e);
				listClie = null;
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos del cliente porque la BD no esta abierta");
		}
		return listClie;
	}

	/**
	 * Obtiene un cliente de la tabla Cliente segun su ID
	 * @param codigo = Codigo del Cliente a buscar
	 * @return La fila de la tabla Cliente con codcli igual al pasado o null si no existe
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public EdCliente getCliente(int codigo) throws SQLException {
		EdCliente cli = null;
		if(isAbierto()) {
			String[] camp = new String[] {"*"}; //Todos
			
			Cursor c = null;
			try{
				String[] args = new String[] {String.valueOf(codigo)};
				c = bd.query(SQL_NOMBRE_TABLA_CLIENTES, camp, "codcli=?", args, null, null, null);
				if(!c.moveToFirst()) return null; //Si no se mueve al primer registro no hay datos
				cli = new EdCliente(c.getInt(0), 
						c.getString(1),
						c.getString(2),
						c.getString(3),
						c.getString(4),
						c.getString(5),
						c.getString(6),
						c.getString(7));
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener o establecer los datos del cliente: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos del cliente porque la BD no esta abierta");
		}
		return cli;
	}
	
	/**
	 * Obtiene todos los resultados de la tabla Parte
	 * @return Todas las filas de la tabla Parte
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public List<EdParte> getPartes() throws SQLException {
		List<EdParte> listPar = null;
		if(isAbierto()) {
			String[] camp = new String[] {"*"}; //Todos
			String ordenPor = "fechahoraini DESC";
			
			Cursor c = null;
			try{
				listPar = new ArrayList<EdParte>();
				c = bd.query(SQL_NOMBRE_TABLA_PARTES, camp, null, null, null, null, ordenPor);
				// An empty table returns null, not an empty list, exactly like a failed read.
				if(!c.moveToFirst()) return null; //Si no se mueve al primer registro no hay datos
				do{
					// The positions follow the Parte schema: 0 codparte, 1 numero, 2 fechahoraini,
					// 3 fechahorafin, 4 duracion, 5 firma, 6 observaciones, 7 lat, 8 lon, 9
					// codemp, 10 codcli. The INTEGER columns 1 to 3 are read as strings.
					EdParte par = new EdParte(c.getInt(0), 
							c.getString(1),
							c.getString(2),
							c.getString(3),
							c.getString(4),
							c.getString(5),
							c.getString(6),
							c.getString(7),
							c.getString(8),
							c.getInt(9),
							c.getInt(10));
					listPar.add(par);
				}while(c.moveToNext());
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener o establecer los datos del cliente: ", e);
				listPar = null;
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos del parte porque la BD no esta abierta");
		}
		return listPar;
	}
	
	/**
	 * Obtiene un parte de la tabla Parte segun su ID
	 * @param codigo = Codigo del Parte
	 * @return La fila de la tabla Parte con codparte igual al pasado o null si no existe
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public EdParte getParte(int codigo) throws SQLException {
		EdParte par = null;
		if(isAbierto()) {
			String[] camp = new String[] {"*"}; //Todos
			
			Cursor c = null;
			try{
				String[] args = new String[] {String.valueOf(codigo)};
				c = bd.query(SQL_NOMBRE_TABLA_PARTES, camp, "codparte=?", args, null, null, null);
				if(!c.moveToFirst()) return null; //Si no se mueve al primer registro no hay datos
				// Same column positions as in getPartes; an unknown codigo returns null.
				par = new EdParte(c.getInt(0), 
						c.getString(1),
						c.getString(2),
						c.getString(3),
						c.getString(4),
						c.getString(5),
						c.getString(6),
						c.getString(7),
						c.getString(8),
						c.getInt(9),
						c.getInt(10));
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener o establecer los datos del parte: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos del parte porque la BD no esta abierta");
		}
		return par;
	}
	
	/**
	 * Obtiene el ultimo parte de la tabla Parte
	 * @return El ultimo parte insertado en la tabla Parte
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public EdParte getUltimoParte() throws SQLException {
		EdParte par = null;
		if(isAbierto()) {
			String[] camp = new String[] {"*"}; //Todos
			
			Cursor c = null;
			try{
				c = bd.query(SQL_NOMBRE_TABLA_PARTES, camp, null, null, null, null, null);
				if(!c.moveToLast()) return null; //Si no se mueve al ultimo registro no hay datos
				// Same column positions as in getPartes.
				par = new EdParte(c.getInt(0), 
						c.getString(1),
						c.getString(2),
						c.getString(3),
						c.getString(4),
						c.getString(5),
						c.getString(6),
						c.getString(7),
						c.getString(8),
						c.getInt(9),
						c.getInt(10));
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener o establecer los datos del parte: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos del parte porque la BD no esta abierta");
		}
		return par;
	}
	
	/**
	 * Obtiene el numero total de clientes en la BD
	 * @return Cantidad de registros en la tabla Cliente
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public int getNumClientes() throws SQLException {
		// -1 marks "closed or failed", which keeps it distinct from a real count of 0. COUNT(*)
		// always yields exactly one row, so moveToFirst needs no check.
		int numTotalCli = -1;
		if(isAbierto()) {
			Cursor c = null;
			try{
				c = bd.rawQuery("SELECT COUNT(*) FROM " + SQL_NOMBRE_TABLA_CLIENTES, null);
				c.moveToFirst();
				numTotalCli = c.getInt(0);
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener el numero de clientes: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos de los clientes porque la BD no esta abierta");
		}
		return numTotalCli;
	}
	
	/**
	 * Obtiene el numero total de partes en la BD
	 * @return Cantidad de registros en la tabla Parte
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public int getNumPartes() throws SQLException {
		// -1 means the database is closed or the read failed, never an empty table.
		int numTotalPar = -1;
		if(isAbierto()) {
			Cursor c = null;
			try{
				c = bd.rawQuery("SELECT COUNT(*) FROM " + SQL_NOMBRE_TABLA_PARTES, null);
				c.moveToFirst();
				numTotalPar = c.getInt(0);
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener el numero de partes: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos de los partes porque la BD no esta abierta");
		}
		return numTotalPar;
	}
	
	/**
	 * Obtiene las actuaciones de un parte de la tabla Actuacion
	 * @param codParte = Codigo del parte
	 * @return Las filas de la tabla Actuacion del parte 'codParte'
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public List<EdActuacion> getActuaciones(int codParte) throws SQLException {
		List<EdActuacion> listact = null;
		if(isAbierto()) {
			String[] camp = new String[] {"*"}; //Todos
			// codact is AUTOINCREMENT, so ascending codact lists the actuaciones in the order they
			// were inserted.
			String ordenPor = "codact ASC";
			
			Cursor c = null;
			try{
				listact = new ArrayList<EdActuacion>();
				String[] args = new String[] {String.valueOf(codParte)};
				c = bd.query(SQL_NOMBRE_TABLA_ACTUACION, camp, "codparte=?", args, null, null, ordenPor);
				// A parte with no actuaciones returns null, not an empty list, the same as the
				// error path.
				if(!c.moveToFirst()) return null; //Si no se mueve al primer registro no hay datos
				do{
					// The positions follow the Actuacion schema: 0 codact, 1 descripcion, 2 nota,
					// 3 foto, 4 codparte.
					EdActuacion act = new EdActuacion(c.getInt(0),
							c.getString(1),
							c.getString(2),
							c.getString(3),
							c.getInt(4));
					listact.add(act);
				}while(c.moveToNext());
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener o establecer los datos de la actuacion: ", e);
				listact = null;
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos de la actuacion porque la BD no esta abierta");
		}
		return listact;
	}
	
	/**
	 * Obtiene una actuacion de la tabla Actuacion segun su ID
	 * @param codigo = Codigo de la Actuacion
	 * @return La actuacion con 'codigo' o null si no existe en la BD
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public EdActuacion getActuacion(int codigo) throws SQLException {
		EdActuacion act = null;
		if(isAbierto()) {
			String[] camp = new String[] {"*"}; //Todos
			
			Cursor c = null;
			try{
				String[] args = new String[] {String.valueOf(codigo)};
				c = bd.query(SQL_NOMBRE_TABLA_ACTUACION, camp, "codact=?", args, null, null, null);
				if(!c.moveToFirst()) return null; //Si no se mueve al primer registro no hay datos
				act = new EdActuacion(c.getInt(0),
						c.getString(1),
						c.getString(2),
						c.getString(3),
						c.getInt(4));
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener o establecer los datos de la actuacion: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos de la actuacion porque la BD no esta abierta");
		}
		return act;
	}
	
	/**
	 * Obtiene el numero total de actuaciones de un parte
	 * @param codParte = Codigo del parte
	 * @return Cantidad de registros en la tabla Actuacion
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public int getNumActuaciones(int codParte) throws SQLException {
		// -1 means closed or failed; a parte with no actuaciones gives 0.
		int numTotalAct = -1;
		if(isAbierto()) {
			Cursor c = null;
			try{
				String[] args = new String[] {String.valueOf(codParte)};
				c = bd.rawQuery("SELECT COUNT(*) FROM " + SQL_NOMBRE_TABLA_ACTUACION + " WHERE codparte=?", args);
				c.moveToFirst();
				numTotalAct = c.getInt(0);
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener el numero de actuaciones: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos de las actuaciones porque la BD no esta abierta");
		}
		return numTotalAct;
	}
	
	/**
	 * Obtiene el numero de parte secuencial sin repetir
	 * @return Siguiente numero a utilizar en un nuevo parte
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public int getSigNumParte() throws SQLException {
		// Returns -1 when the database is closed or the read fails. Otherwise it returns the
		// stored signumsec, which insertParte advances after each insert.
		int sigNumParte = -1;
		if(isAbierto()) {
			Cursor c = null;
			String[] camp = new String[] {"signumsec"};
			String[] args = new String[] {"1"}; //Siempre hay un solo registro para la empresa
			
			try{
				c = bd.query(SQL_NOMBRE_TABLA_EMPRESA, camp, "codemp=?", args, null, null, null);
				c.moveToFirst();
				sigNumParte = c.getInt(0);
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener el siguiente numero de parte: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos de los partes porque la BD no esta abierta");
		}
		return sigNumParte;
	}
	
	/**
	 * Obtiene el nombre del fichero con la firma del parte
	 * @param codParte = ID del parte que se desea conocer
	 * @return El nombre del fichero con la firma del parte 'codParte'
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public String getFicheroFirmaParte(int codParte) throws SQLException {
		// Returns "" when the database is closed, the parte does not exist or the read fails.
		// getString gives null when the stored firma is NULL.
		String fichero = "";
		if(isAbierto()) {
			Cursor c = null;
			String[] camp = new String[] {"firma"};
			String[] args = new String[] {String.valueOf(codParte)}; //El parte seleccionado
			
			try{
				c = bd.query(SQL_NOMBRE_TABLA_PARTES, camp, "codparte=?", args, null, null, null);
				if(c.moveToFirst()) fichero = c.getString(0);
			}catch(Exception e){
				Log.e("confirmaLog","CONTROLADOR BD > Error al obtener la firma del parte: ", e);
			}finally{
				if(c != null) c.close();
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido obtener los datos de los partes porque la BD no esta abierta");
		}
		return fichero;
	}
	
	/*-----------------------------------------------SETTERS--------------------------------------------------------*/
	
	/**
	 * Establece/Actualiza los datos de la empresa
	 * @param nombre = Nombre de la empresa
	 * @param cif = CIF de la empresa
	 * @param domicilio = Domicilio de la empresa
	 * @param telefono = Telefono de la empresa
	 * @param correo = Correo electronico de contacto de la empresa
	 * @param web = Pagina web de la empresa
	 * @param nombreempleado = Nombre del empleado
	 * @param codigoempleado = ID asignado a ese empleado
	 * @param signumsec = Siguiente numero de parte secuencial
	 * @param observaciones = Observaciones de la empresa
	 * @param firma = Fichero con la firma de la empresa (no se guarda)
	 * @return Verdadero si fue satisfactoria y falso si fallo
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean setEmpresa(String nombre, String cif, String domicilio, String telefono, String correo,
			String web, String nombreempleado, String codigoempleado, String signumsec, String observaciones, String firma) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			ContentValues valores = null;
			
			// If setTransactionSuccessful is not reached, endTransaction rolls back, so any
			// exception inside leaves the table as it was.
			bd.beginTransaction(); //Start the transaction
			try {
				valores = new ContentValues();
				valores.put("nombre", nombre);
				valores.put("cif", cif);
				valores.put("domicilio", domicilio);
				valores.put("telefono", telefono);
				valores.put("correo", correo);
				valores.put("web", web);
				valores.put("nombreempleado", nombreempleado);
				// codigoempleado and signumsec arrive as strings. The INTEGER affinity of those
				// columns makes SQLite store numeric text as integers. firma is never put, so the
				// stored firma keeps its value.
				valores.put("codigoempleado", codigoempleado);
				valores.put("signumsec", signumsec);
				valores.put("observaciones", observaciones);
				String where = "codemp=?";
				String[] args = new String[] {"1"};
				
				// The updated row count is not checked, so true is returned even when no row
				// matched.
				bd.update(SQL_NOMBRE_TABLA_EMPRESA, valores, where, args); //Devuelve el numero de lineas actualizadas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al actualizar la BD con los valores de la empresa: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido actualizar los datos de la empresa porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Actualiza los datos del cliente determinado
	 * @param codCli = Codigo del cliente a actualizar
	 * @param nombre = Nombre del cliente
	 * @param cif = CIF del cliente
	 * @param domicilio = Domicilio del cliente
	 * @param telefono = Telefono del cliente
	 * @param correo = Correo electronico del cliente
	 * @param web = Pagina web del cliente
	 * @param observaciones = Observaciones del cliente
	 * @return Verdadero si fue satisfactoria y falso si fallo
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean actualizarCliente(int codCli, String nombre, String cif, String domicilio, String telefono, String correo, String web, String observaciones) 
			throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			ContentValues valores = null;
			
			bd.beginTransaction(); //Start the transaction
			try {
				valores = new ContentValues();
				valores.put("nombre", nombre);
				valores.put("cif", cif);
				valores.put("domicilio", domicilio);
				valores.put("telefono", telefono);
				valores.put("correo", correo);
				valores.put("web", web);
				valores.put("observaciones", observaciones);

				String where = "codcli=?";
				String[] args = new String[] {String.valueOf(codCli)};
				
				// An unknown codCli updates zero rows and still returns true.
				bd.update(SQL_NOMBRE_TABLA_CLIENTES, valores, where, args); //Devuelve el numero de lineas actualizadas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al actualizar en la BD los valores del cliente: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se han podido actualizar los datos del cliente porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Actualiza los datos del parte de trabajo determinado
	 * @param codParte = Codigo del parte a actualizar
	 * @param numero = Numero del parte
	 * @param fechaHoraIni = Fecha formateada de inicio del trabajo
	 * @param fechaHoraFin = Fecha formateada de fin del trabajo
	 * @param duracion = Duracion total del trabajo
	 * @param firma = Imagen con firma del parte de trabajo
	 * @param observaciones = Observaciones del parte de trabajo
	 * @param codEmp = Codigo de la empresa a la cual pertenece el parte de trabajo
	 * @param codCli = Codigo del cliente a la cual pertenece el parte de trabajo
	 * @return Verdadero si fue satisfactoria y falso si fallo
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean actualizarParte(int codParte, String numero, String fechaHoraIni, String fechaHoraFin, String duracion, 
			String firma, String observaciones, int codEmp, int codCli) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			ContentValues valores = null;
			
			bd.beginTransaction(); //Start the transaction
			try {
				valores = new ContentValues();
				valores.put("numero", numero);
				valores.put("fechahoraini", fechaHoraIni);
				valores.put("fechahorafin", fechaHoraFin);
				valores.put("duracion", duracion);
				valores.put("firma", firma);
				valores.put("observaciones", observaciones);
				// lat and lon are not in the values, so an update keeps their stored values.
				valores.put("codemp", codEmp);
				valores.put("codcli", codCli);
				String where = "codparte=?";
				String[] args = new String[] {String.valueOf(codParte)};
				
				// An unknown codParte updates zero rows and still returns true.
				bd.update(SQL_NOMBRE_TABLA_PARTES, valores, where, args); //Devuelve el numero de lineas actualizadas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al actualizar en la BD los valores del parte: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se han podido actualizar los datos del parte porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Actualiza la imagen de la firma del parte de trabajo determinado
	 * @param codParte = Codigo del parte a actualizar
	 * @param firma = Fichero con la firma del parte de trabajo
	 * @return Verdadero si fue satisfactoria y falso si fallo
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean actualizarFirmaParte(int codParte, String firma) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			ContentValues valores = null;
			
			bd.beginTransaction(); //Start the transaction
			try {
				valores = new ContentValues();
				valores.put("firma", firma);
				String where = "codparte=?";
				String[] args = new String[] {String.valueOf(codParte)};
				
				// An unknown codParte updates zero rows and still returns true.
				bd.update(SQL_NOMBRE_TABLA_PARTES, valores, where, args); //Devuelve el numero de lineas actualizadas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al actualizar en la BD la firma del parte: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido actualizar la firma del parte porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Actualiza los datos de la actuacion determinada
	 * @param codAct = Codigo de la actuacion a actualizar
	 * @param descripcion = Descripcion de la actuacion
	 * @param nota = Notas de la actuacion
	 * @param foto = Fichero de una foto de la actuacion
	 * @return Verdadero si fue satisfactoria y falso si fallo
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean actualizarActuacion(int codAct, String descripcion, String nota, String foto) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			ContentValues valores = null;
			
			bd.beginTransaction(); //Start the transaction
			try {
				valores = new ContentValues();
				valores.put("descripcion", descripcion);
				valores.put("nota", nota);
				valores.put("foto", foto);

				String where = "codact=?";
				String[] args = new String[] {String.valueOf(codAct)};
				
				// An unknown codAct updates zero rows and still returns true.
				bd.update(SQL_NOMBRE_TABLA_ACTUACION, valores, where, args); //Devuelve el numero de lineas actualizadas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al actualizar en la BD los valores de la actuacion: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se han podido actualizar los datos de la actuacion porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Inserta las caracteristicas del nuevo cliente en la tabla 'Cliente' de la BD
	 * @param nombre = Nombre del cliente
	 * @param cif = CIF del cliente
	 * @param domicilio = Domicilio del cliente
	 * @param telefono = Telefono del cliente
	 * @param correo = Correo electronico del cliente
	 * @param web = Pagina web del cliente
	 * @param observaciones = Observaciones del cliente
	 * @return Verdadero si fue satisfactoria y falso si fallo
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean insertCliente(String nombre, String cif, String domicilio,
				  String telefono, String correo, String web, String observaciones)
			throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			ContentValues valores = null;
			
			bd.beginTransaction(); //Start the transaction
			try {
				valores = new ContentValues();
				valores.put("nombre", nombre);
				valores.put("cif", cif);
				valores.put("domicilio", domicilio);
				valores.put("telefono", telefono);
				valores.put("correo", correo);
				valores.put("web", web);
				valores.put("observaciones", observaciones);
				
				// A failed row gives -1 rather than an exception, so true only means nothing
				// threw.
				bd.insert(SQL_NOMBRE_TABLA_CLIENTES, null, valores); //Devuelve el id del cliente o -1 si falla
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al insertar en la BD los valores del nuevo cliente: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se han podido insertar los datos del cliente porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Inserta las caracteristicas del parte de trabajo en la tabla 'Parte' de la BD y actualiza el numero secuencial de la empresa
	 * @param numero = Numero del parte
	 * @param fechaHoraIni = Fecha formateada de inicio del trabajo
	 * @param fechaHoraFin = Fecha formateada de fin del trabajo
	 * @param duracion = Duracion total del trabajo
	 * @param firma = Imagen con firma del parte de trabajo
	 * @param observaciones = Observaciones del parte de trabajo
	 * @param codEmp = Codigo de la empresa a la cual pertenece el parte de trabajo
	 * @param codCli = Codigo del cliente a la cual pertenece el parte de trabajo
	 * @return Verdadero si fue satisfactoria y falso si fallo
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean insertParte(String numero, String fechaHoraIni, String fechaHoraFin, String duracion, 
			String firma, String observaciones, int codEmp, int codCli) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			ContentValues valoresInsert = null;
			ContentValues valoresUpdate = null;
			String where = null;
			String[] args = null;
			bd.beginTransaction(); //Start the transaction
			try {
				/*INSERTAR*/
				valoresInsert = new ContentValues();
				valoresInsert.put("numero", numero);
				valoresInsert.put("fechahoraini", fechaHoraIni);
				valoresInsert.put("fechahorafin", fechaHoraFin);
				valoresInsert.put("duracion", duracion);
				valoresInsert.put("firma", firma);
				valoresInsert.put("observaciones", observaciones);
				// lat and lon are not set on insert and start as NULL.
				valoresInsert.put("codemp", codEmp);
				valoresInsert.put("codcli", codCli);
				
				// insert reports a failed row by returning -1 instead of throwing. This path still
				// commits the counter update and returns true, so true means no exception was
				// raised, not that a Parte was added.
				bd.insert(SQL_NOMBRE_TABLA_PARTES, null, valoresInsert); //Devuelve el id del parte o -1 si falla
				
				/*ACTUALIZAR EMPRESA*/
				valoresUpdate = new ContentValues();
				// getEmpresa runs its query on the same connection inside this open transaction,
				// so it sees the current Empresa row. If it returns null, the NullPointerException
				// is caught below. The transaction is then never marked successful, and
				// endTransaction rolls back the Parte insert as well, so the sequence number and
				// the new row stay in step.
				int numSecSig = getEmpresa().getSigNumSec();
				// The sequence wraps to 1 after 999999. A stored 41 becomes 42 and a stored 999999
				// becomes 1, so numero values can repeat after a full cycle.
				if(numSecSig >= Const.CONFEMP_MAX_SIG_SEC) numSecSig = Const.CONFEMP_MIN_SIG_SEC;
				else numSecSig = numSecSig + 1;
				valoresUpdate.put("signumsec", numSecSig);

				where = "codemp=?";
				args = new String[] {"1"};
				
				bd.update(SQL_NOMBRE_TABLA_EMPRESA, valoresUpdate, where, args); //Devuelve el numero de lineas actualizadas
				
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al insertar en la BD los valores del nuevo parte: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se han podido insertar los datos del parte porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Inserta las caracteristicas de la actuacion en la tabla 'Actuacion' de la BD
	 * @param descripcion = Descripcion de la actuacion
	 * @param nota = Notas de la actuacion
	 * @param codParte = Codigo del parte al cual pertenece esta actuacion
	 * @return Verdadero si fue satisfactoria y falso si fallo
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean insertActuacion(String descripcion, String nota, int codParte) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			ContentValues valores = null;
			
			bd.beginTransaction(); //Start the transaction
			try {
				valores = new ContentValues();
				valores.put("descripcion", descripcion);
				valores.put("nota", nota);
				valores.put("codparte", codParte);
				
				// foto is not set here; it stays NULL until actualizarActuacion writes it.
				bd.insert(SQL_NOMBRE_TABLA_ACTUACION, null, valores); //Devuelve el id de la actuacion o -1 si falla
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al insertar en la BD los valores de la nueva actuacion: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se han podido insertar los datos de la actuacion porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/*-----------------------------------------------BORRAR--------------------------------------------------------*/
	
	/**
	 * Borra un parte y sus actuaciones
	 * @param codPar = Codigo del parte a borrar
	 * @return Verdadero si fue satisfactoria y falso en caso contrario
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean borrarParte(int codPar) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			bd.beginTransaction(); //Start the transaction
			try {
				EdParte ep = getParte(codPar);
				// getParte returns null for an unknown code, which makes isFirmado throw. The
				// catch then returns false and nothing is deleted. The signature file is removed
				// outside SQLite, before the rows, so a later rollback does not restore it.
				if(ep.isFirmado()) Util.borrarFichero(Const.FIRMA_RUTA + ep.getFirma()); //Borra el fichero con la firma
				// borrarActuaciones opens a nested transaction on the same connection. Its deletes
				// only become permanent when this outer transaction commits, and an exception here
				// rolls both back. Actuaciones are removed first and by hand because the foreign
				// key declares no ON DELETE action.
				borrarActuaciones(codPar); //Borra las actuaciones
				String where = "codparte=?";
				String[] args = new String[] {String.valueOf(codPar)};
				
				// A zero row count is not checked. Once getParte has found the row, this deletes
				// it in the same transaction as its actuaciones.
				bd.delete(SQL_NOMBRE_TABLA_PARTES, where, args); //Devuelve el numero de lineas borradas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al borrar el parte de la BD: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido borrar el parte porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Borra una actuacion
	 * @param codAct = Codigo de la actuacion a borrar
	 * @return Verdadero si fue satisfactoria y falso en caso contrario
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean borrarActuacion(int codAct) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			bd.beginTransaction(); //Start the transaction
			try {
				String where = "codact=?";
				String[] args = new String[] {String.valueOf(codAct)};
				
				bd.delete(SQL_NOMBRE_TABLA_ACTUACION, where, args); //Devuelve el numero de lineas borradas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al borrar la actuacion de la BD: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido borrar la actuacion porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Borra las actuaciones de un parte
	 * @param codPar = Codigo del parte cuyas actuaciones se borran
	 * @return Verdadero si fue satisfactoria y falso en caso contrario
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean borrarActuaciones(int codPar) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			bd.beginTransaction(); //Start the transaction
			try {
				String where = "codparte=?";
				String[] args = new String[] {String.valueOf(codPar)};
				
				bd.delete(SQL_NOMBRE_TABLA_ACTUACION, where, args); //Devuelve el numero de lineas borradas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al borrar las actuaciones de la BD: ", e);
			} finally {
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido borrar las actuaciones porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/**
	 * Borra un cliente, sus partes y sus actuaciones
	 * @param codCli = Codigo del cliente a borrar
	 * @return Verdadero si fue satisfactoria y falso en caso contrario
	 * @throws SQLException = Excepcion al intentar obtener datos de BD
	 */
	public boolean borrarCliente(int codCli) throws SQLException {
		boolean transOk = false;
		if(isAbierto()) {
			bd.beginTransaction(); //Start the transaction
			Cursor c = null;
			try {
				String[] camp = new String[] {"*"}; //Todos los partes del cliente
				String where = "codcli=?";
				String[] args = new String[] {String.valueOf(codCli)};
				// All columns are selected, but only index 0 (codparte) is read from each row.
				c = bd.query(SQL_NOMBRE_TABLA_PARTES, camp, where, args, null, null, null);
		        if(c.moveToFirst()) {
		        	do {
		        		// Each borrarParte call nests another transaction inside this one and
		        		// removes that parte's signature file and actuaciones. Its boolean result
		        		// is ignored, but if a nested transaction is not marked successful, the
		        		// whole outer transaction rolls back when it ends.
		        		borrarParte(c.getInt(0)); //Sabe borrar las actuaciones asociadas y el documento
		        	}while(c.moveToNext());
		        }
				
				// This reuses the codcli=? where clause and args of the Parte query above. The
				// client row goes last, after all of its partes.
				bd.delete(SQL_NOMBRE_TABLA_CLIENTES, where, args); //Devuelve el numero de lineas borradas
				bd.setTransactionSuccessful(); //Commit the transaction
				transOk = true;
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al borrar el cliente de la BD: ", e);
			} finally {
				if(c != null) c.close();
				bd.endTransaction(); //End the transaction
			}
		}else{
			Log.w("confirmaLog","CONTROLADOR BD > No se ha podido borrar el cliente porque la BD no esta abierta");
		}
		return transOk;
	}
	
	/*-----------------------------------------------CLASE INTERNA--------------------------------------------------------*/
	
	/**
	 * CLASE QUE CREA,BORRA Y ACTUALIZA LA BASE DE DATOS
	 */
	private static class InicializadorBD extends SQLiteOpenHelper {
	    
		/**
		 * Constructor de la clase herederda de SQLiteOpenHelper
		 * @param contexto = Contexto de la aplicacion
		 * @param nombre = Nombre que se esta aplicando a dicha BD
		 * @param factory = FABRICA
		 * @param version = Version de la BD
		 */
		InicializadorBD(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
			super(contexto, nombre, factory, version);
		}
	
		/**
		 * Creara la base de datos con todas las tablas que se almacenaran durante la app
		 * @param db = BD que se esta creando
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("confirmaLog","CONTROLADOR BD > Creando BD...");
			
			db.beginTransaction(); //Start the transaction
			try{
				// Parent tables are created before the tables that reference them, and the seed
				// row only after Empresa exists. On an exception the transaction rolls back and
				// onCreate returns without rethrowing.
				db.execSQL(SQL_CREAR_TABLA_EMPRESA);
				db.execSQL(SQL_CREAR_TABLA_CLIENTE);
				db.execSQL(SQL_CREAR_TABLA_PARTE);
				db.execSQL(SQL_CREAR_TABLA_ACTUACION);
				db.execSQL(SQL_CREAR_INDICE_PARTE);
				db.execSQL(SQL_INSERTAR_EMPRESA_INI);
				db.setTransactionSuccessful(); //Commit the transaction
				Log.i("confirmaLog","CONTROLADOR BD > ... BD Creada!");
			} catch(Exception e) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al crear la BD: ", e);
			} finally {
				db.endTransaction(); //End the transaction
			}
		}
	
		/**
		 * Actualizara la base de datos borrandola y creandola de nuevo con todas las tablas
		 * @param db = BD a actualizar
		 * @param versionAnterior = Version anterior
		 * @param versionNueva = Version a la que se quiere actualizar
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
			Log.i("confirmaLog","CONTROLADOR BD > Actualizando la BD desde la version " + versionAnterior + 
					" a la nueva version " + versionNueva + ". Todos los datos seran eliminados!");
			
			Log.i("confirmaLog","CONTROLADOR BD > Borrando BD Actual...");
			
			db.beginTransaction(); //Start the transaction
			try{
				// The drops run in reverse dependency order: the index first, then Actuacion,
				// Parte, Cliente and Empresa. Every version change discards all stored data.
				db.execSQL(SQL_BORRAR_INDICE_PARTE);
				db.execSQL(SQL_BORRAR_TABLA_ACTUACION);
				db.execSQL(SQL_BORRAR_TABLA_PARTE);
				db.execSQL(SQL_BORRAR_TABLA_CLIENTE);
				db.execSQL(SQL_BORRAR_TABLA_EMPRESA);
				db.setTransactionSuccessful(); //Commit the transaction
				Log.i("confirmaLog","CONTROLADOR BD > ... BD Borrada!");
			} catch(Exception e2) {
				Log.e("confirmaLog","CONTROLADOR BD > Error al borrar la BD: ", e2);
			} finally {
				db.endTransaction(); //End the transaction
			}
	        // onCreate runs after the drop transaction has ended, inside its own transaction, and
	        // seeds a new Empresa row with codemp 1.
	        onCreate(db); //Crear nueva BD
		}
	}
}
