package tormevik.escandallo;

/**
 * An ingredient with a price given per unit and a category. A quantity in its own unit is optional
 * and is used to compute cost.
 */
public class Ingrediente
{
    private String nombre;      // NOMBRE
    private float precio;       // PRECIO
    private int unidadPrecio;   // UNIDAD EN LA QUE SE ESPECIFICA EL PRECIO
    private int categoria;      // CATEGORÍA

    /**
     * Unit ids are spinner positions and are stored as unidad_precio_id. Ids 0 and 1 are mass and
     * 2 and 3 are volume; getCoste only converts within one pair.
     */
    public static final int UNIDAD_GRAMO        = 0;
    public static final int UNIDAD_KILOGRAMO    = 1;
    public static final int UNIDAD_LITRO        = 2;
    public static final int UNIDAD_MILILITRO    = 3;

    /**
     * Category ids are stored as categoria_id. GlosarioActivity also uses them as indexes into
     * R.array.categorias for the title.
     */
    public static final int CATEGORIA_LACTEOS           = 0;
    public static final int CATEGORIA_CARNES            = 1;
    public static final int CATEGORIA_HUEVOS            = 2;
    public static final int CATEGORIA_PESCADOS          = 3;
    public static final int CATEGORIA_TUBERCULOS        = 4;
    public static final int CATEGORIA_LEGUMBRES         = 5;
    public static final int CATEGORIA_FRUTOS_SECOS      = 6;
    public static final int CATEGORIA_HORTALIZAS        = 7;
    public static final int CATEGORIA_VERDURAS          = 8;
    public static final int CATEGORIA_FRUTAS_FRUTOS     = 9;
    public static final int CATEGORIA_PANES             = 10;
    public static final int CATEGORIA_PASTAS            = 11;
    public static final int CATEGORIA_ESPECIAS          = 12;
    public static final int CATEGORIA_DULCES            = 13;
    public static final int CATEGORIA_GRASAS_ACEITES    = 14;
    public static final int CATEGORIA_OTROS             = 15;

    private float cantidad;           // CANTIDAD ESPECIFICADA
    private int unidadCantidad;   // UNIDAD EN LA QUE SE ESPECIFICA LA CANTIDAD

    /**
     * The quantity is left at 0 and its unit at 0 (UNIDAD_GRAMO) until setCantidad is called, so
     * getCoste returns 0 until then.
     */
    public Ingrediente(String nombre, float precio, int unidadPrecio, int categoria) {
        this.nombre = nombre;
        this.precio = precio;
        this.unidadPrecio = unidadPrecio;
        this.categoria = categoria;
    }
    public Ingrediente(String nombre, float precio, int unidadPrecio, int categoria, float cantidad, int unidadCantidad) {
        this.nombre = nombre;
        this.precio = precio;
        this.unidadPrecio = unidadPrecio;
        this.categoria = categoria;

        this.cantidad = cantidad;
        this.unidadCantidad = unidadCantidad;
    }

    public void setCantidad(float cantidad, int unidad) { // A partir de un Ingrediente, cuando se especifica la cantidad usada, y la unidad
        this.cantidad = cantidad;
        this.unidadCantidad = unidad;
    }

    public String getNombre()       { return nombre; }
    public float  getPrecio()       { return precio; }
    public int    getUnidadPrecio() { return unidadPrecio; }
    public int    getCategoria()    { return categoria; }

    public float getCantidad()      { return cantidad; }
    public int getUnidadCantidad()  { return unidadCantidad; }

    /**
     * Converts the quantity into the price's unit and then multiplies. For example, at 5 per
     * kilogram, 250 grams gives 250 / 1000 × 5 = 1.25. At 0.002 per millilitre, 1.5 litres gives
     * 1.5 × 1000 × 0.002 = 3. A mass paired with a volume is not converted; the quantity is used
     * as it stands.
     */
    public float getCoste() { // Costo del ingrediente en relación a la cantidad y unidad introducida
        // Ajusta la cantidad para que coincida con la unidad del precio, en caso de ser necesario.
        float c;

        if(unidadPrecio == UNIDAD_KILOGRAMO && unidadCantidad == UNIDAD_GRAMO) { c = cantidad / 1000.0F; } // Precio en kilogramos / Cantidad en gramos
        else if(unidadPrecio == UNIDAD_GRAMO && unidadCantidad == UNIDAD_KILOGRAMO) { c = cantidad * 1000.0F; } // Precio en gramos / Cantidad en kilogramos
        else if(unidadPrecio == UNIDAD_LITRO && unidadCantidad == UNIDAD_MILILITRO) { c = cantidad / 1000.0F; } // Precio en litros / Cantidad en mililitros
        else if(unidadPrecio == UNIDAD_MILILITRO && unidadCantidad == UNIDAD_LITRO) { c = cantidad * 1000.0F; } // Precio en mililitros / Cantidad en litros
        else { c = cantidad; }

        return c * precio;
    }
}
