/*
 * Edits one cost sheet: a list of ingredients with quantities, plus whole-number margin and tax
 * percentages, from which cost, margin, pre-tax price, tax and final price are computed and shown.
 * On creation it reads the escandallos JSON file and finds the entry whose name came in the
 * intent. It rebuilds that entry's ingredients with current glossary data, recomputes the totals
 * and saves straight back. Ingredients arrive from GlosarioActivity through onActivityResult and
 * are removed by tapping a row. Each change refreshes the adapter over ingredienteList and calls
 * calcular. The json field holds the whole file that onClickGuardarBT rewrites, while
 * onClickExportarRecetarioBT copies the ingredients into the recipe file and opens the recipe
 * editor.
 */
package tormevik.escandallo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditarEscandalloActivity extends AppCompatActivity {
    /**
     * Input fields for name, margin percentage, tax percentage and a typed final price. pvpTV
     * shows the computed final price while pvpET is empty.
     */
    EditText nombreET, mbET, ivaET, pvpET;
    TextView pvpTV;
    ListView listView;
    /**
     * Wraps ingredienteList itself, so every add or remove on the list is followed by
     * notifyDataSetChanged and calcular.
     */
    IngredienteEscandalloAdapter ingredienteEscandalloAdapter;
    /**
     * Shared by loading, the adapter, the totals, saving and export, and kept in display order.
     */
    List<Ingrediente> ingredienteList;
    /**
     * Name of the entry being edited, or null for a new one. After each successful save it becomes
     * the saved name, so the next save replaces that entry instead of appending another.
     */
    String nombre;
    // Stays empty when the file can't be read, so that saving fails rather than overwriting it.
    JSONObject json = new JSONObject();

    /**
     * Loads the entry before the text watchers are registered, so the setText calls made while
     * loading do not fire them and calcular is called explicitly instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_escandallo);

        nombreET = findViewById(R.id.nombreET);
        mbET = findViewById(R.id.mbET);
        ivaET = findViewById(R.id.ivaET);
        pvpTV = findViewById(R.id.pvpTV);
        pvpET = findViewById(R.id.pvpET);

        listView = findViewById(R.id.listView);

        // Cargar los AdView
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Cargar lista de escandallo
        ingredienteList = new ArrayList<>();

        // Null when opened to create a new escandallo. The loop below then finds nothing and the
        // defaults further down are applied.
        nombre = getIntent().getStringExtra("nombre");

        try {
            // Any JSONException from parsing or from a missing key skips the rest of loading. The
            // screen then stays empty, apart from the defaults when nombre is null.
            json = new JSONObject(LeerEscribir.readFile(MainActivity.escandallosFile, false));
            JSONArray jsonArray = json.getJSONArray("escandallos");

            if (nombre != null && jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only the first entry with a matching name is loaded, because of the break
                    // below.
                    if (jsonObject.get("nombre").equals(nombre)) {
                        nombreET.setText(jsonObject.getString("nombre"));
                        mbET.setText(jsonObject.getString("margen_beneficios"));
                        ivaET.setText(jsonObject.getString("iva"));

                        // The glossary is read fresh, so an ingredient that still exists there
                        // brings its current price, price unit and category, and only the quantity
                        // comes from the stored entry.
                        ArrayList<Ingrediente> ingredienteArrayList = cargarIngredientesGlosario();
                        ArrayList<Ingrediente> ingredienteArrayListAux = new ArrayList<>();
                        JSONArray jsonArrayAux = jsonObject.getJSONArray("ingredientes");

                        for (int j = 0; j < jsonArrayAux.length(); j++) {
                            JSONObject jsonObjectAux = jsonArrayAux.getJSONObject(j);
                            ingredienteArrayListAux.add(new Ingrediente(jsonObjectAux.getString("nombre"),
                                    (float) jsonObjectAux.getDouble("precio"),
                                    jsonObjectAux.getInt("unidad_precio_id"),
                                    jsonObjectAux.getInt("categoria_id"),
                                    (float) jsonObjectAux.getDouble("cantidad"),
                                    jsonObjectAux.getInt("unidad_cantidad_id")));
                        }

                        // vuelta counts the glossary items scanned and is reset to 0 on a match,
                        // so it equals the list size only when no name matched. For example, with
                        // 3 glossary items and no match it ends at 3 and the stored ingredient is
                        // kept. With a match at the second item it ends at 0. With an empty
                        // glossary, 0 equals 0 and the stored ingredient is kept as well.
                        for (Ingrediente ingredienteAux : ingredienteArrayListAux) {
                            int vuelta = 0;
                            for (Ingrediente ingrediente : ingredienteArrayList) {
                                vuelta++;
                                if (ingredienteAux.getNombre().equals(ingrediente.getNombre())) {
                                    ingrediente.setCantidad(ingredienteAux.getCantidad(), ingredienteAux.getUnidadCantidad());
                                    ingredienteList.add(ingrediente);
                                    vuelta = 0;
                                    break;
                                }
                            }
                            if (vuelta == ingredienteArrayList.size()) {
                                ingredienteList.add(ingredienteAux);
                            }
                        }

                        // Fills every total, including pvpTV, before the stored price is checked,
                        // so an automatic price shows freshly recomputed.
                        calcular();

                        // The automatic price is stored as calcular writes it, with the currency
                        // symbol, which a typed price never has. A typed price goes back into
                        // pvpET and hides pvpTV, as pvpWatcher (registered below) would.
                        String pvp = jsonObject.getString("pvp");
                        if (!pvp.endsWith(MainActivity.simboloMoneda)) {
                            pvpET.setText(pvp);
                            pvpTV.setVisibility(View.GONE);
                        }

                        // Saves at once, so the file picks up the glossary prices and the
                        // recomputed price. With nombre set, this shows the updated toast, or the
                        // no-ingredients toast and no save when the list came back empty.
                        onClickGuardarBT(null);

                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a new escandallo gets the app-wide default tax and margin.
        if (nombre == null) {
            ivaET.setText(Integer.toString(MainActivity.iva));
            mbET.setText(Integer.toString(MainActivity.mb));
        }

        // The empty view is shown by the ListView whenever the adapter has no items.
        listView.setEmptyView(findViewById(android.R.id.empty));

        ingredienteEscandalloAdapter = new IngredienteEscandalloAdapter(this, R.layout.fila_ingredientes_escandallo, ingredienteList);
        listView.setAdapter(ingredienteEscandalloAdapter);

        // Cuando se presiona un elemento de la lista se despliega un cuadro de diálogo que pide eliminarlo
        final Activity activity = this;
        // Asks before deleting the tapped row, then refreshes the list and the totals.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                AlertDialog.Builder alertDialogEliminar = new AlertDialog.Builder(activity)
                        .setTitle(R.string.eliminar).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the index in ingredienteList, because the adapter
                                // wraps that same list.
                                ingredienteList.remove(position);
                                ingredienteEscandalloAdapter.notifyDataSetChanged();
                                calcular();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false);

                alertDialogEliminar.show();
            }
        });

        // Recomputes all totals whenever the margin or the tax text changes, including when it is
        // cleared.
        TextWatcher escandalloWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                calcular();
            }
        };

        // A non-empty typed price hides the computed one, and clearing it shows the computed one
        // again. onClickGuardarBT decides which to save from this visibility.
        TextWatcher pvpWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    pvpTV.setVisibility(View.VISIBLE);
                } else {
                    pvpTV.setVisibility(View.GONE);
                }
            }
        };

        mbET.addTextChangedListener(escandalloWatcher);
        ivaET.addTextChangedListener(escandalloWatcher);
        pvpET.addTextChangedListener(pvpWatcher);
    }

    /**
     * Handles the ingredient picked in GlosarioActivity, started with request code 1 by
     * onClickAnyadirBT. A cancelled pick adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Missing numeric extras default to 0, which also makes both unit ids index the
                // first entry of the unit names array.
                ingredienteList.add(new Ingrediente(data.getStringExtra("nombre"),
                        data.getFloatExtra("precio", 0), data.getIntExtra("unidad_precio_id", 0),
                        data.getIntExtra("categoria_id", 0), data.getFloatExtra("cantidad", 0), data.getIntExtra("unidad_cantidad_id", 0)));
                ingredienteEscandalloAdapter.notifyDataSetChanged();
                calcular();
            }
        }
    }

    /**
     * Returns the glossary ingredients without any quantity. If the file cannot be parsed, or a
     * record lacks a key, it returns whatever was read before the failure, possibly an empty list.
     */
    public ArrayList<Ingrediente> cargarIngredientesGlosario() {
        ArrayList<Ingrediente> arrayList = new ArrayList<>();
        JSONObject json;

        try {
            json = new JSONObject(LeerEscribir.readFile(MainActivity.ingredientesFile, false));
            JSONArray jsonArray = json.getJSONArray("ingredientes");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    arrayList.add(new Ingrediente(jsonObject.getString("nombre"),
                            (float) jsonObject.getDouble("precio"),
                            jsonObject.getInt("unidad_precio_id"),
                            jsonObject.getInt("categoria_id")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Opens the glossary with usar_cantidad set, under request code 1, and the result is handled
     * in onActivityResult.
     */
    public void onClickAnyadirBT(View v) {
        Intent intent = new Intent(this, GlosarioActivity.class);
        intent.putExtra("usar_cantidad", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Also called from onCreate with a null view. Only the field values and ingredienteList are
     * used, never the view argument.
     */
    public void onClickGuardarBT(View v) {
        if (ingredienteList.size() == 0) {
            Toast.makeText(this, R.string.sin_ingredientes, Toast.LENGTH_LONG).show();
            return;
        }

        if (((EditText) findViewById(R.id.nombreET)).getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.faltan_campos, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Throws when json has no escandallos array, for instance when the file could not be
            // read. The catch then returns with no write and no toast.
            JSONArray jsonArray = json.getJSONArray("escandallos");

            // nombreAux holds the name this escandallo was loaded or last saved under. Another
            // entry with the typed name is a conflict, while the entry with nombreAux is this one,
            // and posicion records its index so it is replaced, not duplicated.
            String nombreAux = "";
            int posicion = -1;
            if (nombre != null) {
                nombreAux = nombre;
            }

            // Scans every entry. For example, an entry loaded as "Tarta" and saved as "Tarta" sets
            // posicion to that entry. Renamed to "Bizcocho" while another "Bizcocho" exists, it
            // stops with the conflict toast before anything is written.
            for (int i = 0; i < jsonArray.length(); i++) {
                String nombreJson = jsonArray.getJSONObject(i).getString("nombre");
                if (nombreJson.equals(((EditText) findViewById(R.id.nombreET)).getText().toString()) && !nombreJson.equals(nombreAux)) {
                    Toast.makeText(this, R.string.conflicto_nombre_escandallo, Toast.LENGTH_LONG).show();
                    return;
                } else if (nombreJson.equals(nombreAux)) {
                    posicion = i;
                }
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("nombre", ((EditText) findViewById(R.id.nombreET)).getText().toString());
            jsonObject.put("margen_beneficios", ((EditText) findViewById(R.id.mbET)).getText().toString());
            jsonObject.put("iva", ((EditText) findViewById(R.id.ivaET)).getText().toString());

            // A visible pvpTV means no price was typed, so the computed text with its currency
            // symbol is stored. That suffix is what onCreate later checks.
            if (((TextView) findViewById(R.id.pvpTV)).getVisibility() == View.VISIBLE) {
                jsonObject.put("pvp", ((TextView) findViewById(R.id.pvpTV)).getText().toString());
            } else {
                jsonObject.put("pvp", ((EditText) findViewById(R.id.pvpET)).getText().toString());
            }

            JSONArray jsonArrayAux = new JSONArray();
            JSONObject jsonObjectAux;
            // Stores the full ingredient with price and both units, using the same keys onCreate
            // reads back.
            for (int i = 0; i < ingredienteList.size(); i++) {
                jsonObjectAux = new JSONObject();
                jsonObjectAux.put("nombre", ingredienteList.get(i).getNombre());
                jsonObjectAux.put("precio", ingredienteList.get(i).getPrecio());
                jsonObjectAux.put("unidad_precio_id", ingredienteList.get(i).getUnidadPrecio());
                jsonObjectAux.put("categoria_id", ingredienteList.get(i).getCategoria());
                jsonObjectAux.put("cantidad", ingredienteList.get(i).getCantidad());
                jsonObjectAux.put("unidad_cantidad_id", ingredienteList.get(i).getUnidadCantidad());
                jsonArrayAux.put(jsonObjectAux);
            }

            jsonObject.put("ingredientes", jsonArrayAux);

            // JSONArray.put(index, value) replaces the element at that index. posicion stays -1
            // for a new escandallo, so it is appended.
            if (posicion != -1) {
                jsonArray.put(posicion, jsonObject);
            } else {
                jsonArray.put(jsonObject);
            }
            // Writes back the whole document, all other escandallos included, as JSON indented by
            // four spaces.
            LeerEscribir.writeLine(MainActivity.escandallosFile, json.toString(4), false);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // nombre still holds the previous name here, so a first save shows the saved message and a
        // later one the updated message.
        if (nombre == null || nombre.equals("")) {
            Toast.makeText(this, R.string.guardado, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.actualizado, Toast.LENGTH_LONG).show();
        }

        // Taking the typed name makes a rename replace this entry on the next save instead of
        // conflicting with it.
        nombre = ((EditText) findViewById(R.id.nombreET)).getText().toString();
    }

    /**
     * Makes the same two checks as saving, then looks up a recipe with the typed name in the
     * recipe file.
     */
    public void onClickExportarRecetarioBT(View v) {
        if (ingredienteList.size() == 0) {
            Toast.makeText(this, R.string.sin_ingredientes, Toast.LENGTH_LONG).show();
            return;
        }

        if (((EditText) findViewById(R.id.nombreET)).getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.faltan_campos, Toast.LENGTH_LONG).show();
            return;
        }

        JSONObject recetario;

        try {
            recetario = new JSONObject(LeerEscribir.readFile(MainActivity.recetarioFile, false));
            JSONArray jsonArray = recetario.getJSONArray("recetas");

            String nombreAux = ((EditText) findViewById(R.id.nombreET)).getText().toString();
            if (nombreAux.isEmpty()) {
                nombreAux = getString(R.string.nueva_receta);
            }

            // When a recipe of that name exists, the method returns at once and the actual write
            // waits for the user's answer in the dialog.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject receta = jsonArray.getJSONObject(i);

                if (receta.getString("nombre").equals(nombreAux)) {
                    final String nombreReceta = nombreAux;

                    new android.app.AlertDialog.Builder(this).setTitle(R.string.sobrescribir)
                            .setMessage(R.string.sobrescribir_mensaje)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the existing recipe object, so any keys besides name,
                                    // steps and ingredients survive the overwrite.
                                    guardarYAbrirReceta(nombreReceta, receta);
                                }
                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();

                    return;
                }
            }

            // Reached only when no recipe has this name, so a fresh object is written.
            guardarYAbrirReceta(nombreAux, new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current ingredients as a recipe and opens it in EditarRecetaActivity under
     * nombreAux. The recipe file is read again here, so the array that gets written is this fresh
     * copy, where an existing recipe of that name is overwritten. Steps are reset to an empty
     * string. Each ingredient keeps only its name, quantity and unit, not its price. The editor
     * opens even if the JSON step failed.
     */
    public void guardarYAbrirReceta(String nombreAux, JSONObject jsonObject) {
        JSONObject recetario;
        try {
            recetario = new JSONObject(LeerEscribir.readFile(MainActivity.recetarioFile, false));
            JSONArray jsonArray = recetario.getJSONArray("recetas");

            jsonObject.put("nombre", nombreAux);
            jsonObject.put("pasos", "");
            JSONArray jsonArrayAux = new JSONArray();
            JSONObject jsonObjectAux;
            for (int i = 0; i < ingredienteList.size(); i++) {
                jsonObjectAux = new JSONObject();
                jsonObjectAux.put("nombre", ingredienteList.get(i).getNombre());
                jsonObjectAux.put("cantidad", ingredienteList.get(i).getCantidad());
                jsonObjectAux.put("unidad_cantidad_id", ingredienteList.get(i).getUnidadCantidad());
                jsonArrayAux.put(jsonObjectAux);
            }

            jsonObject.put("ingredientes", jsonArrayAux);

            // A recipe of that name in the fresh copy is replaced in place; else it is appended.
            int posicion = jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("nombre").equals(nombreAux)) {
                    posicion = i;
                    break;
                }
            }
            jsonArray.put(posicion, jsonObject);
            LeerEscribir.writeLine(MainActivity.recetarioFile, recetario.toString(4), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try, so the editor opens whether or not the write succeeded.
        Intent intent = new Intent(this, EditarRecetaActivity.class);
        intent.putExtra("nombre", nombreAux);
        startActivity(intent);
    }

    /**
     * Recomputes and shows each step of the price from ingredienteList and the two percentage
     * fields. For example, a cost of 10 with a margin of 20 gives 2, a pre-tax price of 12, a tax
     * of 10 percent giving 1.20, and a final price of 13.20. Amounts use two decimals in the
     * default locale plus the currency symbol.
     */
    public void calcular() {
        float cp = 0, mb, pvt, iva, pvp = 0;

        // cpTV is written after the loop, so an empty list shows a cost of 0 too.
        for (int i = 0; i < ingredienteList.size(); i++) {
            cp += ingredienteList.get(i).getCoste();
        }
        ((TextView) findViewById(R.id.cpTV)).setText(String.format("%.2f", cp) + MainActivity.simboloMoneda);

        String mbString = ((EditText) findViewById(R.id.mbET)).getText().toString();
        int mbInt;

        if (!mbString.isEmpty()) {
            // parseInt accepts only an integer string. Any other text throws
            // NumberFormatException, which is not caught here. An empty field counts as a margin
            // of 0.
            mbInt = Integer.parseInt(mbString);
            mb = (cp * mbInt) / 100;
            ((TextView) findViewById(R.id.mbTV)).setText(String.format("%.2f", mb) + MainActivity.simboloMoneda);
        } else {
            mb = 0;
            ((TextView) findViewById(R.id.mbTV)).setText("0" + MainActivity.simboloMoneda);
        }

        // The margin is added on top of cost, and the tax is applied to this sum rather than to
        // cost alone.
        pvt = cp + mb;
        ((TextView) findViewById(R.id.pvtTV)).setText(String.format("%.2f", pvt) + MainActivity.simboloMoneda);

        String ivaString = ((EditText) findViewById(R.id.ivaET)).getText().toString();
        int ivaInt;

        if (!ivaString.isEmpty()) {
            ivaInt = Integer.parseInt(ivaString);
            iva = (pvt * ivaInt) / 100;
            ((TextView) findViewById(R.id.ivaTV)).setText(String.format("%.2f", iva) + MainActivity.simboloMoneda);

            // pvp starts as the tax amount and stays 0 when iva is empty; pvt is added below.
            pvp = iva;
        } else {
            ((TextView) findViewById(R.id.ivaTV)).setText("0" + MainActivity.simboloMoneda);
        }

        pvp += pvt;
        ((TextView) findViewById(R.id.pvpTV)).setText(String.format("%.2f", pvp) + MainActivity.simboloMoneda);
    }

    /**
     * Leaves the screen only after OK in the confirmation dialog. Cancel keeps the user on the
     * screen.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogAtras = new AlertDialog.Builder(this)
                .setTitle(R.string.atras).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls the inherited back handling directly, since calling onBackPressed
                        // here would show this dialog again.
                        EditarEscandalloActivity.super.onBackPressed();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);

        alertDialogAtras.show();
    }

    /**
     * Renders one ingredient per row with its name, quantity with unit, price per unit and cost.
     */
    public class IngredienteEscandalloAdapter extends ArrayAdapter<Ingrediente> {
        /**
         * Used to read the unit names array from resources.
         */
        private Context context;
        private int layoutResource;

        public IngredienteEscandalloAdapter(Context context, int layoutResource, List<Ingrediente> ingredienteList) {
            super(context, layoutResource, ingredienteList);
            this.layoutResource = layoutResource;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            View view = convertView;

            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null)
                view = LayoutInflater.from(getContext()).inflate(layoutResource, null);

            Ingrediente ingrediente = getItem(position);

            if (ingrediente != null) {
                TextView nombreTV = view.findViewById(R.id.nombreTV);
                TextView cantidadTV = view.findViewById(R.id.cantidadTV);
                TextView precioTV = view.findViewById(R.id.precioTV);
                TextView costeTV = view.findViewById(R.id.costeTV);

                // Both unit ids are indexes into the unit names array, so an id outside its range
                // throws here.
                String[] unidades = context.getResources().getStringArray(R.array.unidades);
                String cantidadUnidad = unidades[ingrediente.getUnidadCantidad()];
                String precioUnidad = unidades[ingrediente.getUnidadPrecio()];

                if (nombreTV != null) {
                    nombreTV.setText(ingrediente.getNombre());
                }
                if (cantidadTV != null) {
                    // Quantity, price and cost are printed with Float.toString, not with the two
                    // decimals used for the totals.
                    cantidadTV.setText(Float.toString(ingrediente.getCantidad()) + cantidadUnidad);
                }
                if (precioTV != null) {
                    precioTV.setText(Float.toString(ingrediente.getPrecio()) + MainActivity.simboloMoneda + "/" + precioUnidad);
                }
                if (costeTV != null) {
                    costeTV.setText(Float.toString(ingrediente.getCoste()) + MainActivity.simboloMoneda);
                }
            }

            return view;
        }
    }
}
