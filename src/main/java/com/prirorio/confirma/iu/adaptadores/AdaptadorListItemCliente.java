package com.prirorio.confirma.iu.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ListItemCliente;

/**
 * Clase que define un extensión de {@link ArrayAdapter} para los elementos
 * de la lista de {@link ListItemCliente}.
 * 
 *
 */
public class AdaptadorListItemCliente extends ArrayAdapter<ListItemCliente> {

	/**
	 * Kept so getView can reach the inflater service and resources.
	 */
	private Context context;
	/**
	 * Same array handed to the superclass; getView reads rows from it by position.
	 */
	private ListItemCliente[] datos;

	/**
	 * Constructor que asigna los datos e inicializa los objetos pasados a la clase.
	 * @param c
	 * 		Contexto
	 * @param d
	 * 		Array con los datos que se mostrarán en los elementos.
	 */
	public AdaptadorListItemCliente(Context c, ListItemCliente[] d) {
		// The layout passed here is the same one getView inflates itself.
		super(c, R.layout.listitem_cliente, d);
		this.context = c;
		this.datos = d;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		ViewHolder holder;

		// A view is built only when none is offered for reuse; recycled views already carry their
		// ViewHolder in the tag.
		if (item == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(R.layout.listitem_cliente, null);

			holder = new ViewHolder();
			holder.titulo = (TextView) item.findViewById(R.id.tvListItemClienteTitulo);
			holder.subtitulo = (TextView) item.findViewById(R.id.tvListItemClienteSubtitulo);

			// The tag is what the else branch reads back, so it must be set on every newly
			// inflated row.
			item.setTag(holder);
		}
		else
			holder = (ViewHolder) item.getTag();

		// Applied on every call, so a recycled row takes the stripe of its new position.
		if(position%2 !=0)
			item.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.fila_background));			
		else
			item.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.fila_background_alt));		

		// position indexes datos directly, so it must stay within the array's bounds.
		holder.titulo.setText(datos[position].getTitulo());
		holder.subtitulo.setText(datos[position].getSubtitulo());

		return item;
	}

	private static class ViewHolder {
		TextView titulo;
		TextView subtitulo;
	}
}
