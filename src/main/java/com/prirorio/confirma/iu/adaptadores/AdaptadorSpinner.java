/*
 * Adapts a String array for a spinner, showing a blank ImageView in place of the selected item on
 * the first getView call only.
 */
package com.prirorio.confirma.iu.adaptadores;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class AdaptadorSpinner extends ArrayAdapter<String> {
    boolean firsttime = true;
    private Context m_cContext;

    public AdaptadorSpinner(final Context context, final int textViewResourceId, final String[] aObjects) {
        super(context, textViewResourceId, aObjects);
        m_cContext = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;

        // La primera vez se muestra una vista vacía en lugar del elemento seleccionado
        if (this.firsttime) {
            // The flag is cleared before returning, so every later call, even for the same
            // position, draws the normal item through ArrayAdapter.
            this.firsttime = false;
            view = new ImageView(this.m_cContext);
        } else {
            view = super.getView(position, convertView, parent);
        }

        return view;
    }
}
