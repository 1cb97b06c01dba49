/*
 * Lists glossary ingredients by name and narrows them with a case-insensitive name search.
 * getCount, getItem and getView read ingredienteArrayList, which publishResults swaps for the
 * filter's result before notifyDataSetChanged redraws the list. Every run after the first matches
 * against orig, so a search can narrow the list and then widen it again.
 */
package tormevik.escandallo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Filterable list adapter for the glossary, written like EscandalloAdapter. ingredienteArrayList
 * holds the rows shown. orig is the caller's unfiltered list, captured on the first filter run, so
 * that the caller's changes to it show once the filter runs again.
 */
public class IngredienteAdapter extends BaseAdapter implements Filterable {

    /**
     * Null until the first performFiltering; after that it is never reassigned, and every search
     * reads it.
     */
    public ArrayList<Ingrediente> orig;
    public Context context;

    /**
     * Swapped by each publishResults, so after a search it may be a new list and not the one
     * passed to the constructor.
     */
    public ArrayList<Ingrediente> ingredienteArrayList;

    public IngredienteAdapter(Context context, ArrayList<Ingrediente> ingredienteArrayList) {
        this.context = context;
        this.ingredienteArrayList = ingredienteArrayList;
    }

    /**
     * Keeps the row's name view in the row's tag, so a recycled row skips findViewById.
     */
    public class IngredienteHolder {
        TextView nombre;
    }

    // One Filter serves every request, so requests run in order and the last one's rows stay
    // shown (actualizarLista filters "?" then "").
    private Filter filter;

    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }
        return filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                ingredienteArrayList = (ArrayList<Ingrediente>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<Ingrediente> filteredArrayNames = new ArrayList<>();

                // Taken before any result is published, so orig is the full list and not a
                // filtered one.
                if (orig == null) {
                    orig = ingredienteArrayList;
                }

                // Even "" takes this branch: every name contains it, so it yields a new list with
                // all of orig in its order.
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (Ingrediente ingrediente : orig) {
                            // Case-insensitive substring match, so "har" matches "Harina".
                            if (ingrediente.getNombre().toLowerCase()
                                    .contains(constraint.toString().toLowerCase())) {
                                filteredArrayNames.add(ingrediente);
                            }
                        }
                    }
                    results.values = filteredArrayNames;
                } else {
                    // The result is orig itself, so after publishing, the shown rows and orig are
                    // the same list.
                    results.values = orig;
                }
                return results;
            }

        };
    }

    @Override
    public int getCount() {
        return ingredienteArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return ingredienteArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when a search drops rows before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        IngredienteHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fila_ingrediente, viewGroup, false);

            holder = new IngredienteHolder();

            holder.nombre = convertView.findViewById(R.id.nombreTV);

            convertView.setTag(holder);
        } else {
            holder = (IngredienteHolder) convertView.getTag();
        }

        holder.nombre.setText(ingredienteArrayList.get(position).getNombre());

        return convertView;
    }

}
