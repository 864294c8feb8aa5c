/*
 * Checks that ReadOnlyTextTableModel and EditableControlBooleanRenderer treat per-row Boolean
 * flags alike. A row flagged true has a locked, greyed first column. Rows flagged false or null,
 * and rows past the end of the array, stay editable and use the table's own colours.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

public class JavaLibTableTest {
    private static final Object[][] DATA = { { true, "a" }, { false, "b" }, { null, "c" }, { true, "d" } };
    private static final Object[] COLUMNS = { "On", "Name" };
    /**
     * One entry shorter than DATA, so row 3 covers the past-the-end case.
     */
    private static final Boolean[] FLAGS = { true, false, null };

    @Test
    public void modelEditsOnlyColumnZeroOfUnflaggedRows() {
        JavaLib.ReadOnlyTextTableModel model = new JavaLib.ReadOnlyTextTableModel(DATA, COLUMNS, FLAGS);
        // Column 1 is never editable, whatever the row's flag.
        assertFalse(model.isCellEditable(1, 1));
        assertFalse(model.isCellEditable(0, 0));
        assertTrue(model.isCellEditable(1, 0));
        assertTrue(model.isCellEditable(2, 0));
        assertTrue(model.isCellEditable(3, 0));

        // Without a flags array, column 0 is editable in every row, row 0 included.
        JavaLib.ReadOnlyTextTableModel noFlags = new JavaLib.ReadOnlyTextTableModel(DATA, COLUMNS);
        assertTrue(noFlags.isCellEditable(0, 0));
        assertFalse(noFlags.isCellEditable(0, 1));
    }

    @Test
    public void rendererGreysFlaggedRowsAndFollowsValueAndSelection() {
        JTable table = new JTable(new JavaLib.ReadOnlyTextTableModel(DATA, COLUMNS, FLAGS));
        table.setForeground(Color.BLUE);
        table.setBackground(Color.WHITE);
        table.setSelectionBackground(Color.ORANGE);
        JavaLib.EditableControlBooleanRenderer renderer = new JavaLib.EditableControlBooleanRenderer(FLAGS);

        // Row 0 is flagged true, so the box is disabled and grey. The tick follows the value, and
        // the background is the table's because the cell is not selected.
        JCheckBox box = (JCheckBox) renderer.getTableCellRendererComponent(table, true, false, false, 0, 0);
        assertFalse(box.isEnabled());
        assertEquals(Color.GRAY, box.getForeground());
        assertTrue(box.isSelected());
        assertEquals(Color.WHITE, box.getBackground());

        // Rows 1 to 3 cover a false flag, a null flag and no flag at all.
        for (int row = 1; row <= 3; row++) {
            // "yes" is not a Boolean, so the box stays unticked, and isSelected true brings the
            // selection background; the checks read the renderer itself after the call.
            renderer.getTableCellRendererComponent(table, "yes", true, false, row, 0);
            assertTrue(renderer.isEnabled());
            assertEquals(Color.BLUE, renderer.getForeground());
            assertFalse(renderer.isSelected());
            assertEquals(Color.ORANGE, renderer.getBackground());
        }
    }
}
