/*
 * Builds the list rows for the topics. Each row is inflated from the header layout or the topic
 * layout, depending on isBloque, and its nombreTema text is set to the topic name.
 */
package es.pririra.TM1ESO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TemasAdapter extends ArrayAdapter<Tema> {
	        private Context context;
	        private ArrayList<Tema> items;
	 
 
	        public TemasAdapter(Context context, int textViewResourceId,
	                        List<Tema> objects) {
	                super(context, textViewResourceId, objects);
	                this.context = context;   
	                // The cast requires an ArrayList; TemasActivity passes one, and any other List
	                // type would throw ClassCastException here.
	                this.items = (ArrayList<Tema>) objects;
	        }
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View view;
	                // Bloques y temas usan layouts distintos, así que la vista se infla siempre
	                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
	                                Context.LAYOUT_INFLATER_SERVICE);
	                // convertView is ignored, so a recycled row of the other kind is never reused.
	                if (this.items.get(position).isBloque()){
	                	// With a null parent, the root layout parameters from the XML are not
	                	// applied.
	                	view = inflater.inflate(R.layout.bloques_item, null);
	                }else{
	                	view = inflater.inflate(R.layout.temas_item, null);
	                }
	                if (this.items != null) {
	                        Tema item = this.items.get(position);
	                        if (item != null) {
	                                TextView itemView = (TextView) view
	                                                .findViewById(R.id.nombreTema);
	                                // Skips rows whose layout has no nombreTema view.
	                                if (itemView != null) {
	                                        itemView.setText(item.getNombre());
	                                }
	                        }
	                }
	                return view;
	        }
}
