/*
 * Drives the PixelOCR window through its own buttons and labels: each test builds a Main, finds
 * components by walking the Swing tree, clicks buttons by their text and reads the status label. A
 * font pack is written under a Fonts folder in a temporary directory that is made the user.dir,
 * and each scan is checked through the result.txt found there. The first test picks an image with
 * the real file chooser and rescans after reloading a larger pack. The second walks the status
 * messages for a missing pack, no image, no style, an empty scan and a failed export.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ocr.Glyphs;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Saved before any test changes user.dir, so tearDown can put it back for later tests.
     */
    private final String userDir = System.getProperty("user.dir");
    private Main main;
    private File result;

    @Before
    public void setUp() {
        // Main is built only after this, so the Fonts folder and result.txt are expected under the
        // temporary root.
        System.setProperty("user.dir", tmp.getRoot().getPath());
        result = new File(tmp.getRoot(), "result.txt");
    }

    @After
    public void tearDown() {
        main.dispose();
        System.setProperty("user.dir", userDir);
    }

    /**
     * Depth-first search of the whole component tree; a match that is itself a Container is both
     * kept and searched, so nested matches come after their parent.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    private void press(String text) {
        // Clicks the first button in tree order whose text equals the given text; get throws when
        // there is none, which fails the test.
        find(main, AbstractButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get().doClick();
    }

    private String status() {
        return find(main, JLabel.class).stream().filter(l -> l.getText().startsWith("Status: ")).findFirst().get().getText();
    }

    /**
     * With no lines the 40 by 20 image stays all white, which gives a readable image with no text.
     */
    private File png(String... lines) throws Exception {
        BufferedImage img = Glyphs.blank(40, 20);
        for (int i = 0; i < lines.length; i++) Glyphs.write(img, i, lines[i], Color.BLACK);
        File file = tmp.newFile();
        ImageIO.write(img, "png", file);
        return file;
    }

    @Test
    public void scansTheSelectedImageWithTheChosenPack() throws Exception {
        File pack = new File(tmp.getRoot(), "Fonts" + File.separator + "pack");
        Glyphs.writePack(pack, "HILO");
        File image = png("HI LO", "OIL HE");
        main = new Main();
        JTabbedPane tabs = find(main, JTabbedPane.class).get(0);
        assertEquals("PixelOCR", main.getTitle());
        assertEquals("Main About", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1));
        assertEquals("pack", main.fontBox.getSelectedItem());
        assertTrue(main.fontBox.isEnabled());

        // The chooser dialog is modal, so it is opened from a later event-thread task while this
        // thread polls every 50 ms, for up to 10 seconds, for a showing window that holds a
        // JFileChooser.
        SwingUtilities.invokeLater(() -> press("Select image"));
        JFileChooser chooser = null;
        for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !find(w, JFileChooser.class).isEmpty()) chooser = find(w, JFileChooser.class).get(0);
            }
        }
        JFileChooser shown = chooser;
        SwingUtilities.invokeAndWait(() -> {
            shown.setSelectedFile(image);
            shown.approveSelection();
        });
        // The empty task runs only after the press handler, which was waiting on the dialog, has
        // returned, so ocrImage is read once it is set.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(image, main.ocrImage);

        press("Start");
        assertEquals("Status: Scan complete, exported results to result.txt", status());
        // E is not in the pack, so the last word loses its E, while the 6-pixel gaps between words
        // still come out as spaces.
        assertEquals(Arrays.asList("HI LO", "OIL H"), Files.readAllLines(result.toPath()));

        // Adds E.png to the same folder; Start reads the full second line only after Reload.
        Glyphs.writePack(pack, "E");
        press("Reload");
        press("Start");
        assertEquals(Arrays.asList("HI LO", "OIL HE"), Files.readAllLines(result.toPath()));
    }

    @Test
    public void statusSaysWhatWentWrong() throws Exception {
        main = new Main();
        assertEquals("Status: Missing \"Fonts\" pack folder", status());
        assertFalse(main.fontBox.isEnabled());

        press("Start");
        assertEquals("Status: Selected file was unable to be read", status());
        // ocrImage is set directly, without the chooser; a blank image is readable but no style is
        // chosen yet, so no result file is written.
        main.ocrImage = png();
        press("Start");
        assertEquals("Status: No styles were loaded/selected", status());
        assertFalse(result.exists());

        Glyphs.writePack(new File(tmp.getRoot(), "Fonts" + File.separator + "pack"), "HILO");
        press("Reload");
        assertEquals("Status: Found 1 font pack(s)", status());
        press("Start");
        assertEquals("Status: Scan complete, no words found", status());

        // A directory named result.txt makes the export fail after the scan of HI succeeds.
        result.mkdir();
        main.ocrImage = png("HI");
        press("Start");
        assertEquals("Status: Failed to export result.txt", status());
    }
}
