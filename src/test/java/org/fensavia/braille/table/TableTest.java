package org.fensavia.braille.table;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The braille ASCII table both ways over all 64 six-dot cells.
 */
public class TableTest {

    @Test
    public void brailleAsciiConvertsAllCellsBothWays() {
        Table table = TableCatalog.newInstance().get(TableCatalog.BRAILLE_ASCII);
        StringBuilder cells = new StringBuilder();
        for (char c = 0x2800; c <= 0x283F; c++) {
            cells.append(c);
        }
        String text = table.toText(cells.toString());
        assertEquals(" A1B'K2L@CIF/MSP\"E3H9O6R^DJG>NTQ,*5<-U8V.%[$+X!&;:4\\0Z7(_?W]#Y)=", text);
        assertEquals(cells.toString(), table.toBraille(text));
        assertEquals(cells.toString(), table.toBraille(text.toLowerCase()));
        // Characters without a cell, and an eight-dot cell, stay as they are.
        assertEquals("\u2801\u1200~\n", table.toBraille("a\u1200~\n"));
        assertEquals("A\u2840\u28FF", table.toText("\u2801\u2840\u28FF"));
    }
}
