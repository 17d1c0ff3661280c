/*
 * Binds each ListItemParte in the array to a row showing date, number, duration, client and a
 * signed label. getView inflates listitem_parte only when no row is offered for reuse and keeps
 * its five TextViews in a ViewHolder set as the view tag; every call then rebinds all fields and
 * the alternating background from datos[position].
 */
package com.prirorio.confirma.iu.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.EdDuracion;
import com.prirorio.confirma.datos.ListItemParte;
import com.prirorio.confirma.util.Const;

/**
 * Clase que define un extensión de {@link ArrayAdapter} para los elementos
 * de la lista de {@link ListItemParte}.
 * 
 *
 */
public class AdaptadorListItemParte extends ArrayAdapter<ListItemParte>{

	private Context context;
	private ListItemParte[] datos;

	/**
	 * Constructor que asigna los datos e inicializa los objetos pasados a la clase.
	 * @param c
	 * 		Contexto
	 * @param d
	 * 		Array con los datos que se mostrarán en los elementos.
	 */
	public AdaptadorListItemParte(Context c, ListItemParte[] d) {
		super(c, R.layout.listitem_parte, d);
		this.context = c;
		this.datos = d;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		ViewHolder holder;

		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views looked up once; a reused row takes the holder from its tag.
		if (item == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(R.layout.listitem_parte, null);

			holder = new ViewHolder();
			holder.fecha = (TextView) item.findViewById(R.id.tvListItemParteFecha);
			holder.numero = (TextView) item.findViewById(R.id.tvListItemParteNumero);
			holder.duracion = (TextView) item.findViewById(R.id.tvListItemParteDuracion);
			holder.cliente = (TextView) item.findViewById(R.id.tvListItemParteCliente);
			holder.firmado = (TextView) item.findViewById(R.id.tvListItemParteFirmado);

			item.setTag(holder);
		}
		else{
			holder = (ViewHolder) item.getTag();
		}

		// A date starting with 01/01/1970 is shown as the not-set string resource instead.
		String fecha = datos[position].getFecha();
		if(fecha.startsWith("01/01/1970"))
			fecha = Const.context.getResources().getString(R.string.listado_partes_fecha_no_establecida);

		// Odd positions get fila_background and even ones fila_background_alt, e.g. position 3
		// gives fila_background; set on every call so a reused row matches its new position.
		if(position%2 !=0)
			item.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.fila_background));			
		else
			item.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.fila_background_alt));		

		holder.fecha.setText(fecha);
		holder.numero.setText(datos[position].getNumero());
		holder.duracion.setText((new EdDuracion(datos[position].getDuracion())).toString());
		holder.cliente.setText(datos[position].getCliente());
		// Unsigned parts get an empty label so a reused row does not keep text from another row.
		if(datos[position].isFirmado())
			holder.firmado.setText(R.string.firmado);
		else
			holder.firmado.setText("");

		return item;
	}
	
	private static class ViewHolder {
		TextView fecha;
		TextView numero;
		TextView duracion;
		TextView cliente;
		TextView firmado;
	}
}
