/*
 * Shows the ingredient glossary kept as JSON in the ingredients file, and lets the user search it,
 * filter it by category, and add, edit or delete entries. The parsed `json` object holds what is
 * saved: every add, edit or delete changes it and then rewrites the whole file. `arrayList` is the
 * adapter's backing list, and cambiarFiltro rebuilds it from `json`. The intent flags read in
 * onCreate select the mode. In selection mode, an ingredient is handed back to the caller as
 * result extras (nombre, precio, unidad_precio_id, categoria_id), and in quantity mode cantidad
 * and unidad_cantidad_id are added through dialogoCantidad before the activity finishes.
 */
package tormevik.escandallo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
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

public class GlosarioActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Backing list shared with ingredienteAdapter and changed in place (clear, add, remove), so
     * each change must be followed by actualizarLista. While a category filter is active, it holds
     * only that category's entries.
     */
    private ArrayList<Ingrediente> arrayList;
    private IngredienteAdapter ingredienteAdapter;

    private SearchView searchView;
    private ListView listView;

    /**
     * Selection mode, which adds a "use" choice to the dialogs and returns a result instead of
     * only editing the glossary.
     */
    private boolean usar = false;
    /**
     * Quantity mode, which asks for an amount before returning and always implies selection mode.
     */
    private boolean usar_cantidad = false;
    /**
     * Category id used as a filter, or -1 for all categories. It also indexes R.array.categorias
     * and preselects the category for new ingredients.
     */
    public int filtroCategoria = -1; // Ninguno

    // Stays empty when the file can't be read, so that saving fails rather than overwriting it.
    JSONObject json = new JSONObject();

    /**
     * Loads every stored ingredient into arrayList, wires the list and search box, and applies the
     * mode flags from the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glosario);

        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        usar = getIntent().getBooleanExtra("usar", false);
        usar_cantidad = getIntent().getBooleanExtra("usar_cantidad", false);
        // Quantity mode needs the selection UI as well, so it forces usar on. For example, extras
        // usar=false and usar_cantidad=true end with both flags true.
        if(usar_cantidad) { usar =  true; }

        if(usar) { setTitle(R.string.seleccionar_ingrediente); }
        else { setTitle(R.string.glosario); }

        arrayList = new ArrayList<Ingrediente>();

        // Cargar ingredientes:
        try {
            // If the file text is not valid JSON or lacks the "ingredientes" array, the
            // JSONException is caught below and the list starts empty.
            json = new JSONObject(LeerEscribir.readFile(MainActivity.ingredientesFile, false));
            JSONArray jsonArray = json.getJSONArray("ingredientes");

            if(jsonArray != null) {
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject ingrediente = jsonArray.getJSONObject(i);
                    // Each element needs all four keys. A missing or mistyped key throws, which
                    // ends the loop, and entries read before it stay in the list.
                    arrayList.add(new Ingrediente(ingrediente.getString("nombre"),(float) ingrediente.getDouble("precio"),ingrediente.getInt("unidad_precio_id"),ingrediente.getInt("categoria_id")));
                }
            }
        }
        catch (JSONException e) { e.printStackTrace(); }

        ingredienteAdapter = new IngredienteAdapter(this, arrayList);

        listView.setAdapter(ingredienteAdapter);
        // Text filtering lets setFilterText in the search callbacks drive the adapter's filter.
        listView.setTextFilterEnabled(true);
        listView.setEmptyView(findViewById(android.R.id.empty));

            // Keeps the search box expanded but without focus, so the keyboard does not open as
            // the screen appears.
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            searchView.setQueryHint(getResources().getString(R.string.glosario_buscar_ingrediente));
            searchView.setFocusable(false);
            searchView.setIconified(false);
            searchView.clearFocus();

        // Passes the row view rather than the position. onClickIngrediente finds the ingredient by
        // the name shown in the row, which still works while the adapter filter shows only some
        // rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                onClickIngrediente(view);
            }
        });

        // Resets the adapter filter once the initial list is in place.
        actualizarLista();

    }


    //-/ SEARCH VIEW ----------
    public boolean onQueryTextChange(String newText) {
        // Typing a non-empty query drops any category filter first, so the search covers the whole
        // glossary. For example, with category 3 active, typing "ha" reloads every ingredient,
        // restores the plain title and then filters by "ha".
        if (TextUtils.isEmpty(newText)) {
            listView.clearTextFilter();
        } else {
            listView.setFilterText(newText);

            if(filtroCategoria != -1) { cambiarFiltro(-1); } // Desactivar filtros, en caso de estar activo
            // Sets the filter text again from the box's current query, after cambiarFiltro has
            // rebuilt the list.
            onQueryTextSubmit(searchView.getQuery().toString()); // buscar
        }
        return true;
    }
    /**
     * Same as a text change, except it leaves the category filter as it is.
     */
    public boolean onQueryTextSubmit(String query) {
        if (TextUtils.isEmpty(query)) {
            listView.clearTextFilter();
        } else {
            listView.setFilterText(query);
        }
        return true;
    }
    //-/ SEARCH VIEW ----------




    //-/ INTERACCIONES ------------------------------------------------------------------------------
    public void onClickFab(View v){ interaccionIngrediente(null); }

    /**
     * Opens the add/edit form: a null argument adds a new ingredient, and an existing one is
     * edited with its fields filled in. The save path checks names, writes the file and refreshes
     * the list. In selection mode, the use path returns the values without saving them.
     */
    public void interaccionIngrediente(Ingrediente ingrediente) {

        boolean editar = false;
        if(ingrediente != null) { editar = true; };

        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.ingrediente);
        dialog.setContentView(R.layout.nuevo_ingrediente);

        EditText ingredienteET = dialog.findViewById(R.id.ingredienteET);
        if(editar) { ingredienteET.setText(ingrediente.getNombre()); }

        EditText precioET = dialog.findViewById(R.id.precioET);
        // Float.toString can give exponent form for large values, for example 1.0E7, which
        // Double.parseDouble accepts on save.
        if(editar) { precioET.setText(Float.toString(ingrediente.getPrecio())); }

        TextView monedaTV = dialog.findViewById(R.id.monedaTV);
        monedaTV.setText(MainActivity.simboloMoneda);

        Spinner unidadPrecioSP = dialog.findViewById(R.id.unidadSP);
        // Stored unit and category ids are used directly as spinner positions, and saving writes
        // getSelectedItemPosition back, so the ids are spinner indices.
        if(editar) { unidadPrecioSP.setSelection(ingrediente.getUnidadPrecio()); }

        Spinner categoriaSP = dialog.findViewById(R.id.categoriaSP);
        if(editar) { categoriaSP.setSelection(ingrediente.getCategoria()); }
        else { if(filtroCategoria != -1) { categoriaSP.setSelection(filtroCategoria); } }

        Button okButton = dialog.findViewById(R.id.okBT);
        Button cancelarButton = dialog.findViewById(R.id.cancelarBT);
        // Button that uses the typed values right away without writing them to the glossary file.
        // It is given a listener only in selection mode.
        Button usarButton = dialog.findViewById(R.id.usarBT);

        // Cambiar texto OK:
        if(usar) {
            if(editar)  { okButton.setText(R.string.editar_glosario_usar); }
            else        { okButton.setText(R.string.anyadir_glosario_usar); }
        }
        else { // Sólo OK (o editar), sin usar:
            if(editar)  { okButton.setText(R.string.editar); }
            else        { okButton.setText(R.string.anyadir_glosario); }
        }

        // Mostrar BT usar:
        if(usar) {
            usarButton.setVisibility(View.VISIBLE);
            usarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name and price are both required, and an empty field keeps the dialog open
                    // with a message.
                    if (ingredienteET.getText().toString().isEmpty() || precioET.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), R.string.faltan_campos, Toast.LENGTH_LONG).show();
                    } else {

                        try {
                            if(usar_cantidad) {
                                // A price that doesn't parse as a float leaves the dialog open.
                                dialogoCantidad(new Ingrediente(ingredienteET.getText().toString(), Float.parseFloat(precioET.getText().toString()), unidadPrecioSP.getSelectedItemPosition(), categoriaSP.getSelectedItemPosition()));
                                // The form closes only after the quantity dialog has been opened,
                                // and that dialog then returns the result.
                                dialog.dismiss();
                            }
                            else {
                                // Replicar codigo de ok:
                                Intent returnIntent = new Intent();
                                // Extra keys match the JSON field names. The price goes out as a
                                // float extra here.
                                returnIntent.putExtra("nombre",         ingredienteET.getText().toString());
                                returnIntent.putExtra("precio",         Float.parseFloat(precioET.getText().toString()));
                                returnIntent.putExtra("unidad_precio_id",     unidadPrecioSP.getSelectedItemPosition());
                                returnIntent.putExtra("categoria_id",   categoriaSP.getSelectedItemPosition());
                                setResult(Activity.RESULT_OK, returnIntent);
                                // Ends the activity with the result. The dialog is dismissed after
                                // finish so its window does not outlive the activity.
                                finish();
                                dialog.dismiss();
                            }
                        } catch (NumberFormatException e) { e.printStackTrace(); }
                    }
                }
            });
        }

        // Saves the typed ingredient to the file, then returns it or opens the quantity dialog
        // depending on the mode, and updates the list.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ingredienteET.getText().toString().isEmpty() || precioET.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.faltan_campos, Toast.LENGTH_LONG).show();
                } else {
                    try {

                        // If `json` has no "ingredientes" array, this throws and the catch below
                        // leaves both the file and the dialog unchanged.
                        JSONArray jsonArray = json.getJSONArray("ingredientes");
                        // When editing, query holds the original name, so the entry being edited
                        // can be found and skipped in the duplicate check. When adding, it stays
                        // empty.
                        String query = ""; // Búsqueda de un ingrediente existente por su nombre
                        int posicionJSON = -1;
                        if(ingrediente != null) { query = ingrediente.getNombre(); }

                        for(int i=0; i<jsonArray.length(); i++) {
                            JSONObject ingrediente = jsonArray.getJSONObject(i);
                            String nombre_json = ingrediente.getString("nombre");
                            // Rejects a name already used by another entry. The comparison is
                            // exact and case-sensitive: renaming "Harina" to "Azúcar" fails if
                            // "Azúcar" exists, while keeping the name "Harina" passes because it
                            // matches query.
                            if(nombre_json.equals(ingredienteET.getText().toString()) && !nombre_json.equals(query)) {
                                // El nombre ya existe:
                                Toast.makeText(getApplicationContext(), R.string.ingrediente_ya_existe, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Records where the edited entry sits, so it is replaced in place
                            // rather than appended.
                            if(nombre_json.equals(query)) { posicionJSON = i; }
                        }

                        JSONObject newIngrediente = new JSONObject();
                        newIngrediente.put("nombre",        ingredienteET.getText().toString());
                        // The price is parsed before `json` is touched, so a non-numeric price is
                        // caught below with nothing changed.
                        newIngrediente.put("precio",        Double.parseDouble(precioET.getText().toString()));
                        newIngrediente.put("unidad_precio_id",    unidadPrecioSP.getSelectedItemPosition());
                        newIngrediente.put("categoria_id",  categoriaSP.getSelectedItemPosition());

                        // An edit keeps the entry's position in the file, while a new ingredient
                        // is appended.
                        if(posicionJSON != -1) { jsonArray.put(posicionJSON, newIngrediente);}
                        else { jsonArray.put(newIngrediente); }

                        // Rewrites the whole document, indented four spaces per level.
                        LeerEscribir.writeLine(MainActivity.ingredientesFile, json.toString(4), false);

                        // In quantity mode the quantity dialog opens after saving, and the result
                        // is returned from that dialog. The list is still refreshed below, so it
                        // is up to date if that dialog is cancelled.
                        if(usar_cantidad) {
                            dialogoCantidad(new Ingrediente(ingredienteET.getText().toString(),
                                    Float.parseFloat(precioET.getText().toString()),
                                    unidadPrecioSP.getSelectedItemPosition(),
                                    categoriaSP.getSelectedItemPosition()));
                            dialog.dismiss();
                        }
                        else if(usar) {
                            // Selection mode without quantity returns the saved values and
                            // finishes. The code below still runs, updating the list of the
                            // finishing activity.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("nombre",         ingredienteET.getText().toString());
                            returnIntent.putExtra("precio",         Float.parseFloat(precioET.getText().toString()));
                            returnIntent.putExtra("unidad_precio_id",     unidadPrecioSP.getSelectedItemPosition());
                            returnIntent.putExtra("categoria_id",   categoriaSP.getSelectedItemPosition());
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }

                        // Here `ingrediente` is the method parameter, because the loop variable's
                        // scope has ended. It is the very object taken from arrayList, and since
                        // Ingrediente defines no equals, remove matches it by reference.
                        if(posicionJSON != -1) { arrayList.remove(ingrediente); }

                        // The saved version is appended, so an edited ingredient moves to the end
                        // of arrayList.
                        arrayList.add(new Ingrediente(ingredienteET.getText().toString(),
                                Float.parseFloat(precioET.getText().toString()),
                                unidadPrecioSP.getSelectedItemPosition(),
                                categoriaSP.getSelectedItemPosition()));
                        dialog.dismiss();
                        actualizarLista();
                    }
                    catch (JSONException | NumberFormatException e) { e.printStackTrace(); }
                }
            }
        });

        cancelarButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });

        // Back and outside taps do not close the form, so only its buttons end it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks for a quantity in a unit of the same kind as the price unit, stores it on the
     * ingredient, and returns all six extras. The glossary file is not changed.
     */
    public void dialogoCantidad(Ingrediente ingrediente) { // Seleccionar una cantidad para el ingrediente elegido desde el Glosario

        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.cantidad);
        dialog.setContentView(R.layout.dialogo_cantidad);

        Button okButton         = dialog.findViewById(R.id.okBT);
        Button cancelarButton   = dialog.findViewById(R.id.cancelarBT);
        EditText cantidadET     = dialog.findViewById(R.id.cantidadET);

        // Rellenar SP Unidad:
        Spinner unidadCantidadSP = dialog.findViewById(R.id.unidadSP);
        // The two options are mass units when the price is per gram or kilogram, and volume units
        // otherwise. Their names come from R.array.unidades, indexed by the unit constants.
        String[] unidades_cantidad = new String[2]; // Opciones de cantidad, dependiendo de la unidad del precio original
        String[] unidades = getResources().getStringArray(R.array.unidades);

        if(ingrediente.getUnidadPrecio() == Ingrediente.UNIDAD_GRAMO || ingrediente.getUnidadPrecio() == Ingrediente.UNIDAD_KILOGRAMO) {
            unidades_cantidad[0] = unidades[Ingrediente.UNIDAD_GRAMO];
            unidades_cantidad[1] = unidades[Ingrediente.UNIDAD_KILOGRAMO];
        } else {
            unidades_cantidad[0] = unidades[Ingrediente.UNIDAD_LITRO];
            unidades_cantidad[1] = unidades[Ingrediente.UNIDAD_MILILITRO];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, unidades_cantidad);
        unidadCantidadSP.setAdapter(adapter);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cantidadET.getText().toString().isEmpty()) { Toast.makeText(getApplicationContext(), R.string.faltan_campos, Toast.LENGTH_LONG).show(); }
                else {

                    // Maps the spinner position back to a unit id. For mass, positions 0 and 1
                    // equal UNIDAD_GRAMO and UNIDAD_KILOGRAMO. For volume, 0 becomes UNIDAD_LITRO
                    // and 1 becomes UNIDAD_MILILITRO. For example, with a price per litre,
                    // choosing the second option and entering 250 stores 250 with unit 3, which
                    // getCoste divides by 1000.
                    int unidad = ingrediente.getUnidadPrecio();

                    if(unidad == Ingrediente.UNIDAD_GRAMO || unidad == Ingrediente.UNIDAD_KILOGRAMO) {
                        unidad = unidadCantidadSP.getSelectedItemPosition();
                    } else {
                        if (unidadCantidadSP.getSelectedItemPosition() == 0) unidad = Ingrediente.UNIDAD_LITRO;
                        else unidad = Ingrediente.UNIDAD_MILILITRO;
                    }

                    // A quantity that does not parse returns early, leaving the dialog open and
                    // the ingredient unchanged.
                    try { ingrediente.setCantidad(Float.parseFloat(cantidadET.getText().toString()), unidad); }
                    catch (NumberFormatException e) { e.printStackTrace(); return; }

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("nombre",             ingrediente.getNombre());
                    returnIntent.putExtra("precio",             ingrediente.getPrecio());
                    returnIntent.putExtra("unidad_precio_id",   ingrediente.getUnidadPrecio());
                    returnIntent.putExtra("categoria_id",       ingrediente.getCategoria());
                    // Quantity mode adds the amount and its unit to the four fields returned
                    // elsewhere.
                    returnIntent.putExtra("cantidad",           ingrediente.getCantidad());
                    returnIntent.putExtra("unidad_cantidad_id", ingrediente.getUnidadCantidad());
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        // Cancelling closes only this dialog. The glossary form has already been dismissed, so the
        // user is back at the list.
        cancelarButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dialog.dismiss(); } });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Finds the tapped ingredient by the name shown in its row, taking the first match, and offers
     * the actions for the current mode.
     */
    public void onClickIngrediente(View v) { // Mostrar opciones para: Selecionar/Editar/Eliminar el ingrediente

        String ingrediente_name = ((TextView) v.findViewById(R.id.nombreTV)).getText().toString();
        int index = -1;
        Ingrediente current_ingrediente = null;

        for(int i=0; i<arrayList.size(); i++) {
            if(arrayList.get(i).getNombre().equals(ingrediente_name)) {
                current_ingrediente = arrayList.get(i);
                index = i;
                break;
            }
        }

        // A row name with no match in arrayList gives no menu.
        if(current_ingrediente == null){ return; }

        final String[] opciones_ingredientes;
        // In selection mode the options are use, edit and delete at indexes 0, 1 and 2. Otherwise
        // they are edit and delete at 0 and 1. The branches below follow this layout.
        if(usar) { opciones_ingredientes = getResources().getStringArray(R.array.ingredientes_opciones_accion); }
        else { opciones_ingredientes = getResources().getStringArray(R.array.ingredientes_opciones); }

        // Final copies so the anonymous listener can capture them.
        final Ingrediente final_ingrediente = current_ingrediente;
        final int final_index = index;

        new AlertDialog.Builder(this)
                    .setTitle(ingrediente_name)
                    .setItems(opciones_ingredientes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if(usar && which == 0) {
                                        if(usar_cantidad) {
                                            dialogoCantidad(final_ingrediente);
                                            dialog.dismiss();
                                        }
                                        else {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("nombre", final_ingrediente.getNombre());
                                            returnIntent.putExtra("precio", final_ingrediente.getPrecio());
                                            returnIntent.putExtra("unidad_precio_id", final_ingrediente.getUnidadPrecio());
                                            returnIntent.putExtra("categoria_id", final_ingrediente.getCategoria());
                                            setResult(Activity.RESULT_OK, returnIntent);
                                            finish();
                                            dialog.dismiss();
                                        }
                                    }
                                    else if((!usar && which == 0) || (usar && which == 1)) {
                                        interaccionIngrediente(final_ingrediente);
                                        dialog.dismiss();
                                    }
                                    else if((!usar && which == 1) || (usar && which == 2)){

                                        try {
                                            JSONArray jsonArray = json.getJSONArray("ingredientes");
                                            if(jsonArray == null){ return; }

                                            // Builds a new array without the entries having this
                                            // name, so every stored entry with that name is
                                            // dropped.
                                            JSONArray newJsonArray = new JSONArray();

                                            // Se compara por nombre: con un filtro activo, la posición en la lista no coincide con la del JSON
                                            for(int i=0; i<jsonArray.length(); i++) {
                                                try {
                                                    // A malformed element raises a RuntimeException,
                                                    // which the JSONException catch below does not
                                                    // handle.
                                                    if(!jsonArray.getJSONObject(i).getString("nombre").equals(final_ingrediente.getNombre())) { newJsonArray.put(jsonArray.get(i)); }
                                                } catch (JSONException e) { throw new RuntimeException(e); }
                                            }

                                            // Replaces the array in `json` before writing, so the
                                            // saved document and `json` stay the same.
                                            json.put("ingredientes", newJsonArray);

                                            LeerEscribir.writeLine(MainActivity.ingredientesFile, json.toString(4), false);

                                            // Removes by the position found in the lookup above.
                                            // No code between the lookup and this point changes
                                            // arrayList.
                                            arrayList.remove(final_index);

                                            actualizarLista();
                                        }
                                        catch (JSONException e) { e.printStackTrace(); }

                                        dialog.dismiss();
                                    }
                                }
                            })
                    .setNegativeButton(R.string.cancelar,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.dismiss();
                                }
                            })
                    .setCancelable(false)
                    .show();
    }




    //-/ FILTROS: -----------------------------------------------------------------------------------
    public void cambiarFiltro(int filtro) { // De forma unificada, se mostrarán todos los datos (filtro = -1), o bien por una categoría

        // Rebuilds arrayList from `json` rather than from the current list, so going back to -1
        // restores entries that a previous category had hidden. For example, filter 3 keeps only
        // entries whose categoria_id is 3.
        filtroCategoria = filtro;

        arrayList.clear();
        try {
            JSONArray jsonArray = json.getJSONArray("ingredientes");

            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject ingrediente = jsonArray.getJSONObject(i);

                if( filtroCategoria == -1 ) {
                    arrayList.add(new Ingrediente(ingrediente.getString("nombre"),(float) ingrediente.getDouble("precio"),ingrediente.getInt("unidad_precio_id"),ingrediente.getInt("categoria_id")));
                } else {
                    if( ingrediente.getInt("categoria_id") == filtroCategoria ) {
                        arrayList.add(new Ingrediente(ingrediente.getString("nombre"),(float) ingrediente.getDouble("precio"),ingrediente.getInt("unidad_precio_id"),ingrediente.getInt("categoria_id")));
                    }
                }
            }
        }
        catch (JSONException e) { e.printStackTrace(); }

        actualizarLista();

        // The title shows the filtered category's name from R.array.categorias, indexed by the
        // same id.
        if(filtroCategoria  == -1) { setTitle(R.string.glosario); } // Ningún filtro
        else { setTitle(getResources().getString(R.string.glosario) + " (" + getResources().getStringArray(R.array.categorias)[filtroCategoria] + ")"); } // Filtrar por una categoría

        // Choosing a category empties the search box. setQuery fires onQueryTextChange with empty
        // text, which only clears the list filter, so it does not call back into this method.
        if(filtroCategoria != -1) { searchView.setQuery("", false); }
        else {
            if(!searchView.getQuery().toString().isEmpty()) { // Reactivar la consulta, solo si hubiera habido una búsqueda previa...
                // Going back to all categories runs any remaining search again over the rebuilt
                // list.
                ingredienteAdapter.getFilter().filter(searchView.getQuery());
            }
        }
    }

    /**
     * Shows the category list. The chosen index becomes the filter id, and the positive button
     * sets -1.
     */
    public void onClickFiltroCategoriaIB(View v) {

        new AlertDialog.Builder(this)
            .setTitle(R.string.glosario_vista_categorias)
            .setItems(R.array.categorias, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    cambiarFiltro(which);
                    dialog.dismiss();
                }
            })
            .setPositiveButton(R.string.eliminar_filtro, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    cambiarFiltro(-1); // Eliminar filtros
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            })
            .setCancelable(false)
            .show();
    }




    /**
     * Notifies the adapter of changes to arrayList, then filters with "?" and then with an empty
     * constraint. The empty constraint, sent last, is the one left in effect.
     */
    public void actualizarLista() { // Actualizar la vista de la lista

        ingredienteAdapter.notifyDataSetChanged();

        // Reiniciar el filtrador
        ingredienteAdapter.getFilter().filter("?");
        ingredienteAdapter.getFilter().filter("");
        ingredienteAdapter.notifyDataSetChanged();
    }
}
