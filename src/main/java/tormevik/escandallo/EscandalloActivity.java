/*
 * Lists every entry name from the escandallos JSON file and lets the user search, open, create or
 * delete entries. onCreate parses the file into json and escandalloArrayList, which
 * EscandalloAdapter shows and filters as the SearchView text changes. A tap opens
 * EditarEscandalloActivity with the entry's name, the floating button opens it with no name, and a
 * confirmed long press removes the entry from both the file and the list. Coming back to the
 * activity recreates it, so the list is rebuilt from the file after any edit.
 */
package tormevik.escandallo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EscandalloActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private ListView listView;
    private SearchView searchView;

    private EscandalloAdapter escandalloAdapter;
    private ArrayList<Escandallo> escandalloArrayList;
    JSONObject json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escandallo);

        listView = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        escandalloArrayList = new ArrayList<>();
        JSONArray escandallos;

        try {
            //Escandallo
            // The parsed file is kept so a deletion can rewrite it with the remaining entries.
            json = new JSONObject(LeerEscribir.readFile(MainActivity.escandallosFile, false));
            escandallos = json.getJSONArray("escandallos");

            if (escandallos != null) {
                for (int i=0;i<escandallos.length();i++) {
                    JSONObject escandallo = escandallos.getJSONObject(i);
                    // Only names are kept in memory; the other fields of each entry stay in json.
                    escandalloArrayList.add(new Escandallo(escandallo.getString("nombre")));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        escandalloAdapter = new EscandalloAdapter(EscandalloActivity.this, escandalloArrayList);
        listView.setAdapter(escandalloAdapter);

        // Lets setFilterText run the adapter's Filter.
        listView.setTextFilterEnabled(true);
        listView.setEmptyView(findViewById(android.R.id.empty));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint(getResources().getString(R.string.buscar));
        // Keeps the search box from taking focus, and opening the keyboard, when the screen
        // appears.
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();

        final Activity activity = this;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id ) {
                Intent intent = new Intent(activity, EditarEscandalloActivity.class);
                // The name is read from the tapped row's view, so it is the right entry even while
                // a filter is active.
                intent.putExtra("nombre", ((TextView)v.findViewById(R.id.nombreTV)).getText().toString());
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View v, final int position, long id) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.eliminar)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String nombre = ((TextView)v.findViewById(R.id.nombreTV)).getText().toString();

                                // removeIndex is a position in the in-memory list, which was built
                                // in file order, so it also indexes the JSON array.
                                int removeIndex = -1;

                                for (int i=0; i<escandalloArrayList.size();i++) {
                                    if (escandalloArrayList.get(i).getNombre().equals(nombre)) {
                                        removeIndex = i;
                                        break;
                                    }
                                }

                                try {
                                    JSONArray escandallos = json.getJSONArray("escandallos");

                                    if (escandallos == null)
                                        return;

                                    // The array is rebuilt without removeIndex instead of being
                                    // changed in place.
                                    JSONArray aux = new JSONArray();

                                    for (int j=0; j<escandallos.length();j++) {
                                        if (j != removeIndex) {
                                            try {
                                                aux.put(escandallos.get(j));
                                            } catch (JSONException e) {
                                                throw new RuntimeException(e);
                                            }
                                        }
                                    }

                                    json.put("escandallos", aux);

                                    LeerEscribir.writeLine(MainActivity.escandallosFile, json.toString(4), false);

                                    // The list entry is removed only after the file has been
                                    // written.
                                    escandalloArrayList.remove(removeIndex);
                                    actualizarLista();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
                // Consuming the long press stops it from also counting as a tap.
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView; filtering already follows every text
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query shows the full list again.
        if (TextUtils.isEmpty(newText)) {
            listView.clearTextFilter();
        } else {
            listView.setFilterText(newText);
        }
        return true;
    }

    public void onClickFab(View v){
        Intent intent = new Intent(this, EditarEscandalloActivity.class);
        startActivity(intent);
    }

    /**
     * Forces the adapter to re-filter over the updated list after a deletion.
     */
    public void actualizarLista(){
        escandalloAdapter.notifyDataSetChanged();
        // SearchView reports a query change only when the text differs from the last one, so a
        // throwaway query comes first to make the empty one below count and clear the filter.
        searchView.setQuery("?", true);
        searchView.setQuery("", true);
        escandalloAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the activity, and so the list, from the file whenever it comes back into view,
        // for example after the editor saves.
        recreate();
    }
}
