package com.prirorio.confirma.iu.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirorio.confirma.R;
import com.prirorio.confirma.datos.ListItemListaVacia;

/**
 * Clase que define un extensión de {@link ArrayAdapter} para mostrar un elemento para cuando una
 * lista está vacía.
 * 
 *
 */
public class AdaptadorListItemListaVacia extends ArrayAdapter<ListItemListaVacia>{

	/**
	 * Kept so getView can reach the inflater service and resources.
	 */
	private Context context;
	private ListItemListaVacia[] datos;

	/**
	 * Constructor que asigna los datos e inicializa los objetos pasados a la clase.
	 * @param c
	 * 		Contexto
	 * @param d
	 * 		Array con los datos que se mostrarán en los elementos.
	 */
	public AdaptadorListItemListaVacia(Context c, ListItemListaVacia[] d) {
		// Usually built with a single element that holds the text shown when a list has no
		// entries.
		super(c, R.layout.listitem_listavacia, d);
		this.context = c;
		this.datos = d;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		ViewHolder holder;

		if (item == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(R.layout.listitem_listavacia, null);
			// The stripe is chosen only when the row is inflated, from the position at that
			// moment.
			if(position%2 !=0)
				item.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.fila_background));			
			else
				item.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.fila_background_alt));		

			holder = new ViewHolder();
			holder.info = (TextView) item.findViewById(R.id.tvListItemListaVaciaInfo);

			// The tag stores the ViewHolder so a reused row skips the findViewById lookups.
			item.setTag(holder);
		}
		else
			holder = (ViewHolder) item.getTag();

		// Reads from the array passed to the constructor, not from the superclass's copy.
		holder.info.setText(datos[position].getInfo());

		return item;
	}

	private static class ViewHolder {
		TextView info;
	}
}
