/*
 * Stand-in for the windowed SQL console of the PointBase embedded SQL database
 * (com.pointbase.tools), which no registry serves. It runs the SQL typed into its window against
 * the database that its arguments name, through the stand-in's driver.
 */
package com.pointbase.tools;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class toolsConsole
{
    /**
     * Arguments: -driver CLASS -url URL -user USER -password PASSWORD. Opens a window: the
     * statements typed in its upper part (separated by ';') run when Execute is pressed, and what
     * they give shows in its lower part. Closing the window closes the connection.
     */
    public static void main(String[] args) throws Exception
    {
        final Connection connection = toolsSql.connect(args);
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("SQL Console");
            JTextArea input = new JTextArea(10, 80);
            JTextArea output = new JTextArea(20, 80);
            output.setEditable(false);
            JButton execute = new JButton("Execute");
            execute.addActionListener(event -> {
                for (String sql : input.getText().split(";"))
                {
                    if (!sql.trim().isEmpty())
                    {
                        output.append(sql.trim() + "\n" + toolsSql.run(connection, sql) + "\n");
                    }
                }
            });
            frame.addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosed(WindowEvent event)
                {
                    try
                    {
                        connection.close();
                    }
                    catch (SQLException e)
                    {
                        // The window is gone; nothing is left to report to.
                    }
                }
            });
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(input), new JScrollPane(output)),
                    BorderLayout.CENTER);
            frame.getContentPane().add(execute, BorderLayout.SOUTH);
            frame.pack();
            frame.setVisible(true);
        });
    }
}
