/*
 * Checks that getCoste converts the quantity to the price's unit before multiplying, for mass and
 * volume in both directions, and that an ingredient without a quantity costs nothing.
 */
package tormevik.escandallo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IngredienteTest {

    static float coste(float precio, int unidadPrecio, float cantidad, int unidadCantidad) {
        return new Ingrediente("x", precio, unidadPrecio, Ingrediente.CATEGORIA_OTROS, cantidad, unidadCantidad).getCoste();
    }

    @Test
    public void costeConvierteLaCantidadALaUnidadDelPrecio() {
        // 5 €/kg × 250 g = 5 × 0.25 = 1.25; on the next line, 0.01 €/g × 2 kg = 0.01 × 2000 = 20.
        assertEquals(1.25f, coste(5, Ingrediente.UNIDAD_KILOGRAMO, 250, Ingrediente.UNIDAD_GRAMO), 1e-4);
        assertEquals(20f, coste(0.01f, Ingrediente.UNIDAD_GRAMO, 2, Ingrediente.UNIDAD_KILOGRAMO), 1e-4);
        assertEquals(0.4f, coste(4, Ingrediente.UNIDAD_LITRO, 100, Ingrediente.UNIDAD_MILILITRO), 1e-4);
        assertEquals(3f, coste(0.002f, Ingrediente.UNIDAD_MILILITRO, 1.5f, Ingrediente.UNIDAD_LITRO), 1e-4);
        assertEquals(6f, coste(2, Ingrediente.UNIDAD_KILOGRAMO, 3, Ingrediente.UNIDAD_KILOGRAMO), 1e-4);
        // Without a quantity the cost is 0.
        assertEquals(0f, new Ingrediente("x", 5, Ingrediente.UNIDAD_KILOGRAMO, Ingrediente.CATEGORIA_OTROS).getCoste(), 0);
    }
}
