/*
 * Fetches a network time once, then builds a window on the Swing event thread. The window shows a
 * two-column table, a rounded outline around it and the time or a fallback line below it. One
 * Boolean array is shared by the table model and the first column's renderer, so both read each
 * row's flag the same way.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Shows the library at work: network time, the per-row editable table and the rounded border.
 * Run with: java -cp target/classes example/JavaLibExample.java
 */
public class JavaLibExample {
    public static void main(String[] args) {
        // Called before invokeLater so the wait on the network does not hold up the event thread;
        // it may return null, which the label below handles.
        final Date time = JavaLib.checkTime_multi();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Object[][] data = { { true, "in source, locked" }, { false, "free" }, { null, "no flag" },
                        { true, "past the flags" } };
                // Three flags for four rows: the true row is locked and greyed, while the false
                // row, the null row and the fourth row past the end stay editable.
                Boolean[] bInSrcArray = { true, false, null };
                JTable table = new JTable(new JavaLib.ReadOnlyTextTableModel(data, new Object[] { "Use", "Name" },
                        bInSrcArray));
                table.getColumnModel().getColumn(0)
                        .setCellRenderer(new JavaLib.EditableControlBooleanRenderer(bInSrcArray));
                // The custom renderer only draws the cell, so clicks are handled by the table's
                // stock Boolean check-box editor.
                table.getColumnModel().getColumn(0).setCellEditor(table.getDefaultEditor(Boolean.class));

                JScrollPane scroll = new JScrollPane(table);
                // The outline lies just past RoundedBorder's insets, so an empty border keeps the
                // table clear of it.
                scroll.setBorder(BorderFactory.createCompoundBorder(new RoundedBorder(Color.BLUE, 2, 16, 6),
                        BorderFactory.createEmptyBorder(3, 3, 3, 3)));

                JFrame frame = new JFrame("JavaLib example");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(scroll, BorderLayout.CENTER);
                frame.add(new JLabel(time != null ? "Network time: " + time : "No time source answered"),
                        BorderLayout.SOUTH);
                frame.setSize(420, 200);
                frame.setVisible(true);
            }
        });
    }
}
