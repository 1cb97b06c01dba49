/*
 * Shows a list of Escandallo names and filters it by case-insensitive substring. The first filter
 * call saves the unfiltered list in orig, every later filter runs over orig, and publishResults
 * swaps escandalloArrayList, the list that getCount and getView read, for the result. Rows reuse
 * recycled views, caching the name TextView in an EmployeeHolder tag.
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

public class EscandalloAdapter extends BaseAdapter implements Filterable {

    /**
     * Null until the first filter; after that the unfiltered list, the same list object that was
     * passed to the constructor.
     */
    public ArrayList<Escandallo> orig;
    public Context context;

    /**
     * The list currently shown, filtered or not.
     */
    public ArrayList<Escandallo> escandalloArrayList;

    public EscandalloAdapter(Context context, ArrayList<Escandallo> escandalloArrayList) {
        this.context = context;
        this.escandalloArrayList = escandalloArrayList;
    }

    public class EmployeeHolder {
        TextView nombre;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces only the shown list; orig is left as it was.
                escandalloArrayList = (ArrayList<Escandallo>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<Escandallo> filteredArrayNames = new ArrayList<>();

                if (orig == null) {
                    orig = escandalloArrayList;
                }

                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (Escandallo escandallo : orig) {
                            // With Paella, Flan and Tarta stored, the text "AN" keeps only Flan.
                            if (escandallo.getNombre().toLowerCase()
                                    .contains(constraint.toString().toLowerCase())) {
                                filteredArrayNames.add(escandallo);
                            }
                        }
                    }
                    results.values = filteredArrayNames;
                } else {
                    // A null constraint restores the full list.
                    results.values = orig;
                }
                return results;
            }

        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return escandalloArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return escandalloArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        EmployeeHolder holder;

        // Only a new row is inflated and searched for its TextView; recycled rows get it from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fila_escandallo, viewGroup, false);

            holder = new EmployeeHolder();

            holder.nombre = convertView.findViewById(R.id.nombreTV);

            convertView.setTag(holder);
        } else {
            holder = (EmployeeHolder) convertView.getTag();
        }

        holder.nombre.setText(escandalloArrayList.get(position).getNombre());

        return convertView;

    }

}
