/*
 * Edits one recipe in the recipe-book JSON file, or creates one when started without a "nombre"
 * extra. onCreate parses the whole file into json, fills the name, steps and ingredient list from
 * the recipe whose name matches the extra, and shows the ingredients through IngredienteAdapter.
 * Ingredients are added from a GlosarioActivity result and removed by tapping a row, both only in
 * memory. onClickGuardarBT validates the form, replaces or appends the recipe inside json, writes
 * the whole object back and finishes with RESULT_OK.
 */
package tormevik.escandallo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditarRecetaActivity extends AppCompatActivity {

    EditText nombreET;
    EditText pasosET;
    ListView listaLV;

    /**
     * Backs the list view; the adapter reads this same list, so every change must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<IngredienteItem> ingredienteList;
    IngredienteAdapter ingredienteAdapter;

    /**
     * Name of the recipe being edited as received in the intent, null for a new recipe; saving
     * uses it to find which stored entry to replace.
     */
    String nombre;

    // Stays empty when the file can't be read, so that saving fails rather than overwriting it.
    JSONObject json = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_receta);

        nombreET = findViewById(R.id.nombreET);
        pasosET = findViewById(R.id.pasosET);
        listaLV = findViewById(R.id.listView);
        AdView adView = findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());

        ingredienteList = new ArrayList<>();
        JSONArray recetas;

        setTitle(R.string.recetario);

        nombre = getIntent().getStringExtra("nombre");

        try {
            //Recetario
            // The whole file object is kept so that saving writes every other recipe back
            // unchanged.
            json = new JSONObject(LeerEscribir.readFile(MainActivity.recetarioFile, false));
            // A file without a recetas array throws here, so the form stays empty.
            recetas = json.getJSONArray("recetas");

            if (nombre != null){
                if (recetas != null) {
                    for (int i=0;i<recetas.length();i++) {
                        JSONObject receta = recetas.getJSONObject(i);
                        // Names are matched exactly and the first match wins.
                        if (receta.get("nombre").equals(nombre)) {
                            nombreET.setText(receta.getString("nombre"));
                            pasosET.setText(receta.getString("pasos"));

                            JSONArray ingredientes = receta.getJSONArray("ingredientes");

                            for (int j=0;j<ingredientes.length();j++) {
                                JSONObject ingrediente = ingredientes.getJSONObject(j);
                                // Quantities are read as doubles and narrowed to float for
                                // IngredienteItem.
                                ingredienteList.add(new IngredienteItem(ingrediente.getString("nombre"), (float) ingrediente.getDouble("cantidad"), ingrediente.getInt("unidad_cantidad_id")));
                            }

                            break;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A malformed entry part-way through stops loading, so fields and ingredients read
            // before it stay filled in.
            e.printStackTrace();
        }

        listaLV.setEmptyView(findViewById(android.R.id.empty));
        ingredienteAdapter = new IngredienteAdapter(this, ingredienteList);
        listaLV.setAdapter(ingredienteAdapter);

        final Activity activity = this;

        // Tapping a row asks for confirmation before dropping that ingredient; the file changes
        // only when the recipe is saved.
        listaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id ) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.eliminar)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // position is the tapped row index, which matches ingredienteList
                                // because the adapter shows that list in order.
                                ingredienteList.remove(position);
                                ingredienteAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

    }

    /**
     * Picks an ingredient with a quantity from the glossary; the answer arrives in
     * onActivityResult under request code 1.
     */
    public void onClickAnyadirBT(View view){
        Intent intent = new Intent(this, GlosarioActivity.class);
        intent.putExtra("usar_cantidad", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Checks run in order: at least one ingredient, then a non-empty name; only after both is the
     * file touched.
     */
    public void onClickGuardarBT(View view){
        if(ingredienteList.size() == 0)
            Toast.makeText(this, R.string.sin_ingredientes, Toast.LENGTH_LONG).show();
        else if (nombreET.getText().toString().isEmpty())
            Toast.makeText(this, R.string.faltan_campos, Toast.LENGTH_LONG).show();
        else {
            try {

                JSONArray recetas = json.getJSONArray("recetas");

                int posicion = -1;

                // A new recipe has no stored name, so an empty string stands in to keep the equals
                // calls below free of null; as an empty typed name is already rejected, a new
                // recipe is appended unless a stored entry has an empty name.
                String guardadoNombre = nombre;
                if (guardadoNombre == null)
                    guardadoNombre = "";

                for(int i=0; i<recetas.length(); i++){
                    JSONObject compruebaReceta = recetas.getJSONObject(i);
                    String compruebaNombre = compruebaReceta.getString("nombre");

                    // Another recipe already uses the typed name: editing "Tarta" and typing
                    // "Flan" while "Flan" is stored stops here, whereas keeping "Tarta" does not,
                    // since it matches the recipe's own original name.
                    if (compruebaNombre.equals(nombreET.getText().toString()) && !compruebaNombre.equals(guardadoNombre)){
                        Toast.makeText(this, R.string.conflicto_nombre_receta, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Records where the original recipe sits, so a rename keeps its place in the
                    // array.
                    if(compruebaNombre.equals(guardadoNombre))
                        posicion = i;
                }

                // The recipe is rebuilt from the form rather than patched, so the stored entry
                // ends up with just nombre, pasos and ingredientes.
                JSONObject receta = new JSONObject();

                receta.put("nombre", nombreET.getText().toString());
                receta.put("pasos", pasosET.getText().toString());

                JSONArray ingredientes = new JSONArray();

                for (int i=0; i<ingredienteList.size(); i++) {
                    JSONObject ingrediente = new JSONObject();
                    ingrediente.put("nombre", ingredienteList.get(i).getNombre());
                    ingrediente.put("cantidad", ingredienteList.get(i).getCantidad());
                    // The unit id is the index into the unidades string array used when the row is
                    // displayed.
                    ingrediente.put("unidad_cantidad_id", ingredienteList.get(i).getUnidadCantidadID());

                    ingredientes.put(ingrediente);
                }

                receta.put("ingredientes", ingredientes);

                // recetas is the array held inside json, so replacing at posicion or appending
                // changes what is written next.
                if (posicion != -1)
                    recetas.put(posicion, receta);
                else
                    recetas.put(receta);

                // Overwrites the file with the whole object, indented by four spaces per level.
                LeerEscribir.writeLine(MainActivity.recetarioFile, json.toString(4), false);

            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON error the activity stays open with its unsaved edits.
                return;
            }
            // Keeps the field in step with the name now stored.
            nombre = nombreET.getText().toString();
            Toast.makeText(this, R.string.guardado, Toast.LENGTH_LONG).show();
            // Tells the caller that the recipe file changed.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch(requestCode) {
            case (1) : {
                if (resultCode == RESULT_OK) {

                    // Missing extras fall back to 0 for both quantity and unit.
                    ingredienteList.add(new IngredienteItem(intent.getStringExtra("nombre"), intent.getFloatExtra("cantidad", 0), intent.getIntExtra("unidad_cantidad_id", 0)));
                    ingredienteAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.atras)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the OK button leaves, discarding unsaved edits; because the dialog
                        // is not cancelable, back or an outside touch cannot dismiss it.
                        EditarRecetaActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * One ingredient of the recipe: its name, quantity and an index into R.array.unidades.
     */
    public class IngredienteItem {
        private String nombre;
        private float cantidad;
        private int unidadCantidadID;

        public IngredienteItem(String nombre, float cantidad, int unidadCantidadID) {
            this.nombre = nombre;
            this.cantidad = cantidad;
            this.unidadCantidadID = unidadCantidadID;
        }

        public String getNombre(){
            return nombre;
        }
        public float getCantidad(){
            return cantidad;
        }

        public int getUnidadCantidadID() {
            return unidadCantidadID;
        }
    }

    public class IngredienteAdapter extends ArrayAdapter<IngredienteItem> {
        private final Activity context;
        private final ArrayList<IngredienteItem> ingredienteItems;

        public IngredienteAdapter(Activity context, ArrayList<IngredienteItem> ingredienteItems) {
            super(context, R.layout.fila_lista_compra, ingredienteItems);
            this.context = context;
            this.ingredienteItems = ingredienteItems;
        }

        @Override
        public View getView(int rowIndex, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            view = inflater.inflate(R.layout.fila_ingrediente_receta, null, true);

            TextView nombreTV = view.findViewById(R.id.nombreTV);
            TextView cantidadTV = view.findViewById(R.id.cantidadTV);
            TextView unidadTV = view.findViewById(R.id.unidadTV);

            Resources res = getResources();

            nombreTV.setText(ingredienteList.get(rowIndex).getNombre());
            // Float.toString shows 2.5f as "2.5" and a whole 2f as "2.0".
            cantidadTV.setText(Float.toString(ingredienteList.get(rowIndex).getCantidad()));
            // The unit id must be a valid index into the unidades array, or this throws.
            unidadTV.setText(res.getStringArray(R.array.unidades)[ingredienteList.get(rowIndex).getUnidadCantidadID()]);

            return view;
        }
    }
}
