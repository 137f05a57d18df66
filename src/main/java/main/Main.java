/*
 * Builds a fixed-size Swing window whose main tab collects a text colour, a maximum character
 * spacing, a font pack and a PNG image, with a second tab of static about text. The constructor
 * places every control through addC, which pins each component at absolute offsets with a shared
 * SpringLayout, then wires the buttons and calls loadFonts once before showing the frame.
 * loadFonts turns each sub-folder of the working directory's Fonts folder into a Style kept in
 * styles and fills fontBox with their names. Pressing Start reads the chosen image, pushes style,
 * image, colour and spacing into OCR's static settings, detects characters, assembles lines and
 * writes them to result.txt, reporting progress through the shared static status label.
 */
package main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.filechooser.FileNameExtensionFilter;

import ocr.OCR;
import ocr.Style;

public class Main extends JFrame {

    /**
     * Used both for the frame and as the tabbed pane's preferred size, which pack() sizes the
     * window from.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 250;

    /**
     * Top-left anchor of the R field; the left column of controls and the font box row are offset
     * from these values.
     */
    private static final int RGB_X = 20;
    private static final int RGB_Y = 20;

    /**
     * Names shown in fontBox; loadFonts replaces it with one entry per font pack, in the same
     * order the matching Style objects are added to styles.
     */
    String[] fonts = {"None"};

    /**
     * Stays null until a file is approved in the chooser; Start reads whatever file is held here
     * each time it is pressed.
     */
    File ocrImage = null;

    /**
     * One Style per font pack folder, cleared and refilled by loadFonts; getStyleForName searches
     * it by the name selected in fontBox.
     */
    private Collection<Style> styles = new ArrayList<>();

    private static String status = "Idle";
    /**
     * Static so the static setStatus can update it without a Main instance; the status field only
     * supplies the initial text.
     */
    private static JLabel statusLabel = new JLabel("Status: " + status);

    /**
     * Shows the single "None" entry until loadFonts installs a new model.
     */
    JComboBox<String> fontBox = new JComboBox<>(new DefaultComboBoxModel(fonts));

    public static void main(String[] args) {
        new Main();
    }

    public Main() {
        setTitle("PixelOCR");
        setResizable(false);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(WIDTH, HEIGHT);

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        add(tabbedPane);

        // A single SpringLayout is shared by both panels; addC always constrains a component
        // against the panel passed with it.
        SpringLayout layout = new SpringLayout();

        // Panel 1 (Main panel)
        JComponent panel1 = new JPanel(false);
        tabbedPane.addTab("Main", null, panel1);
        panel1.setLayout(layout);

        JTextField textRField = new JTextField(4);
            textRField.setText("0");
            addC(textRField, RGB_X, RGB_Y, panel1, layout);

        JLabel textRLabel = new JLabel("R:");
            // The label sits 15 px above its field, read back from the location addC stored: the R
            // field at (20, 20) puts "R:" at (20, 5).
            addC(textRLabel, textRField.getX(), textRField.getY() - 15, panel1, layout);

        JTextField textGField = new JTextField(4);
            textGField.setText("0");
            // getWidth() is read before any layout has run, so it is 0 here; the G field lands at
            // x = 20 + 0 + 50 = 70, and the B field by the same rule at 120.
            addC(textGField, (textRField.getX() + textRField.getWidth()) + 50, textRField.getY(), panel1, layout);

        JLabel textGLabel = new JLabel("G:");
            addC(textGLabel, textGField.getX(), textGField.getY() - 15, panel1, layout);

        JTextField textBField = new JTextField(4);
            textBField.setText("0");
            addC(textBField, (textGField.getX() + textGField.getWidth()) + 50, textRField.getY(), panel1, layout);

        JLabel textBLabel = new JLabel("B:");
            addC(textBLabel, textBField.getX(), textBField.getY() - 15, panel1, layout);

        JLabel maxSpaceLabel = new JLabel("Max character spacing:");
            // 75 px right of the B label, giving (195, 5); the spacing field below it is placed 15
            // px lower at (195, 20).
            addC(maxSpaceLabel, textBLabel.getX() + 75, textBLabel.getY(), panel1, layout);

        JTextField spaceField = new JTextField(3);
            // Default of 4 matches OCR's own default spacing.
            spaceField.setText("4");
            addC(spaceField, maxSpaceLabel.getX(), (maxSpaceLabel.getY() + 15), panel1, layout);

        // Font box at (20, 75); its label goes to (20, 60) and the Reload button 150 px right at
        // (170, 75).
        addC(fontBox, RGB_X, RGB_Y + 55, panel1, layout);
            fontBox.setPreferredSize(new Dimension(135, 20));

        JLabel fontLabel = new JLabel("Font Packs: " + (System.getProperty("user.dir") + File.separator + "Fonts"));
            addC(fontLabel, fontBox.getX(), fontBox.getY() - 15, panel1, layout);

        JButton reloadFontButton = new JButton("Reload");
            addC(reloadFontButton, fontBox.getX() + 150, fontBox.getY(), panel1, layout);

        JButton imageLocButton = new JButton("Select image");
            addC(imageLocButton, RGB_X, 130, panel1, layout);

        JLabel imageLocLabel = new JLabel("OCR Image: <Not Selected>");
            addC(imageLocLabel, imageLocButton.getX(), imageLocButton.getY() - 15, panel1, layout);

        JButton startButton = new JButton("Start");
            // Start at (150, 190); the status label is then placed 20 px above it at (20, 170).
            addC(startButton, 150, 190, panel1, layout);

        // Add status label
        addC(statusLabel, RGB_X, startButton.getY() - 20, panel1, layout);

        // Panel 2 (About panel)
        JComponent panel2 = new JPanel(false);
        tabbedPane.addTab("About", null, panel2);
        // Reuses the same layout object, whose constraints are keyed per component, so the About
        // panel's entries stay independent.
        panel2.setLayout(layout);

        JLabel aboutLabel = new JLabel("<html>Written by: Jordan Sample<br>Website: www.pixelocr.example<br>Version: 1.0.0<br>Created: 23 April 2015<br><br>PixelOCR is a simple buffered image pixel-by-pixel scanner that<br>can be easily trained through the use of user-made font packs. For<br>more information about this project and in-depth instructions,<br>please visit the website listed above.</html>");
        addC(aboutLabel, 10, 35, panel2, layout);

        startButton.addActionListener(e -> {
            BufferedImage img = null;
            try {
                // Any exception, including reading before an image was chosen, leaves img null and
                // only updates the status; if ImageIO returns null for an unrecognised format
                // nothing further happens.
                img = ImageIO.read(ocrImage);
            } catch (Exception IOE) {
                setStatus("Selected file was unable to be read");
            }

            if (img != null) {
                // When no packs were found the box holds a placeholder entry and styles is empty,
                // so the lookup returns null.
                Style style = getStyleForName(fontBox.getSelectedItem().toString());
                if (style != null) {
                    // OCR keeps its settings in static fields, so they must all be set before
                    // findOpticalCharacters runs.
                    OCR.setStyle(style);
                    OCR.setBufferedImage(img);

                    try {
                        // A non-numeric R, G or B skips both setters, so OCR keeps its previous or
                        // default colour and spacing; a bad spacing alone still applies the new
                        // colour, which was set first.
                        int r = Integer.parseInt(textRField.getText());
                        int g = Integer.parseInt(textGField.getText());
                        int b = Integer.parseInt(textBField.getText());

                        OCR.setTextColor(new Color(r, g, b));
                        OCR.setCharSpacing(Integer.parseInt(spaceField.getText()));
                    } catch (NumberFormatException NFE) {
                        System.out.println("User inputted incorrect values, using default settings");
                    }

                    // generateTextBody returns null when no characters were matched, which selects
                    // the "no words found" branch.
                    List<String> words = OCR.generateTextBody(OCR.findOpticalCharacters());

                    if (words != null) {
                        try {
                            // The file is created or overwritten in the working directory on every
                            // successful scan, one recognised line per text line.
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(System.getProperty("user.dir") + File.separator + "result.txt"))));
                            for (String s : words) {
                                writer.write(s);
                                writer.newLine();
                            }
                            writer.close();

                            setStatus("Scan complete, exported results to result.txt");
                        } catch (IOException ioe) {
                            setStatus("Failed to export result.txt");
                        }
                    } else {
                        setStatus("Scan complete, no words found");
                    }
                } else {
                    setStatus("No styles were loaded/selected");
                }
            }
        });

        reloadFontButton.addActionListener(e -> loadFonts());

        imageLocButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("PNG Images", "png"));
            // The filter restricts the dialog's listing to .png files.
            int returnVal = chooser.showOpenDialog(this.getParent());
            if(returnVal == JFileChooser.APPROVE_OPTION) {
               ocrImage = chooser.getSelectedFile();
               imageLocLabel.setText("OCR Image: " + chooser.getSelectedFile().getPath());
            }
        });

        // Fills fontBox and styles before the window appears, so a pack can be selected right
        // away.
        loadFonts();
        setVisible(true);
        pack();
    }

    /**
     * Returns the first style in styles whose name equals the selection, or null when none does.
     */
    private Style getStyleForName(String name) {
        Collection<Style> matches = styles.stream().filter(style -> style.getName().equals(name)).collect(Collectors.toList());
        return matches.isEmpty() ? null : matches.iterator().next();
    }

    public static void setStatus(String status) {
        statusLabel.setText("Status: " + status);
    }

    /**
     * Clearing styles first keeps a reload from accumulating duplicate entries; fonts and styles
     * are filled in the same loop so their indexes line up.
     */
    public void loadFonts() {
        styles.clear();
        File file = new File(System.getProperty("user.dir") + File.separator + "Fonts");

        if (file.exists()) {
            // Each sub-folder of the Fonts folder is one font pack
            File[] files = file.listFiles((dir, name) -> new File(dir, name).isDirectory());

            // An empty Fonts folder disables the box with a placeholder, and the status label
            // keeps its previous text.
            if (files.length > 0) {
                fonts = new String[files.length];

                for (int i = 0; i < fonts.length; i++) {
                    Style s = new Style(files[i]);
                    styles.add(s);
                    fonts[i] = s.getName();
                }

                setStatus("Found " + files.length + " font pack(s)");

                fontBox.setModel(new DefaultComboBoxModel<>(fonts));
                fontBox.setEnabled(true);
            } else {
                fontBox.setModel(new DefaultComboBoxModel<>(new String[]{"null"}));
                fontBox.setEnabled(false);
            }
        } else {
            setStatus("Missing \"Fonts\" pack folder");

            fontBox.setModel(new DefaultComboBoxModel<>(new String[]{"null"}));
            fontBox.setEnabled(false);
        }
    }

    /**
     * setLocation stores x and y so later calls can read this component's getX()/getY() to place
     * neighbours; the WEST and NORTH constraints then pin it at those offsets from the panel's
     * edges, leaving its size to its preferred size.
     */
    void addC(JComponent jComponent, int x, int y, JComponent panel, SpringLayout layout) {
        panel.add(jComponent);
        jComponent.setLocation(x, y);
        layout.putConstraint(SpringLayout.WEST, jComponent, jComponent.getX(), SpringLayout.WEST, panel);
        layout.putConstraint(SpringLayout.NORTH, jComponent, jComponent.getY(), SpringLayout.NORTH, panel);
    }
}
