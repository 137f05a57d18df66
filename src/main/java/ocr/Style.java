/*
 * Loads one font pack folder into reference characters: each file whose name contains ".png" is
 * read, its pure black pixels are collected in row-major order, and the first letter of its file
 * name becomes the character it stands for. The tallest image height is tracked for OCR's line
 * grouping.
 */
package ocr;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Style {

    private String name;
    /**
     * Stays 0 until an image with at least one black pixel is loaded.
     */
    private int maxCharacterHeight = 0;
    /**
     * Read directly by OCR.findOpticalCharacters, which tries the references in this list's order.
     */
    public List<OC> ocReference = new ArrayList<>();

    /**
     * Defines a new style from a specified folder
     * @param file File for the specified folder
     */
    public Style(File file) {
        name = file.getName();

        // Matches ".png" anywhere in the name, so "a.png.bak" is also read.
        File[] files = file.listFiles((dir, name) -> name.contains(".png"));

        if (files != null) {
            for(File f : files) {
                try {
                    BufferedImage img = ImageIO.read(f);

                    if (img != null) {
                        List<Point> pointList = new ArrayList<>();
                        for (int y = 0; y < img.getHeight(); y++) {
                            for (int x = 0; x < img.getWidth(); x++) {
                                // Only exact opaque black counts; grey, coloured or transparent
                                // pixels are treated as background.
                                if (img.getRGB(x, y) == Color.BLACK.getRGB()) {
                                    pointList.add(new Point(x, y));
                                }
                            }
                        }

                        // Because the scan goes row by row, element 0 is the topmost, then
                        // leftmost, black pixel; its coordinates become the OC's x and y offset.
                        Point[] pointArray = pointList.toArray(new Point[pointList.size()]);
                        if (pointArray.length == 0) continue;

                        // The character is the file name's first letter, e.g. "A.png" gives 'A'.
                        ocReference.add(new OC(f.getName().charAt(0), (int)pointArray[0].getX(), (int)pointArray[0].getY(),
                                img.getWidth(), img.getHeight(), pointArray));

                        // Uses the whole image height, not the height of the black area.
                        if (img.getHeight() > maxCharacterHeight) maxCharacterHeight = img.getHeight();
                    }
                } catch (IOException e) {
                    System.out.println("There was an IOException trying to read file: " + f.getName());
                }
            }
        } else {
            System.out.println("No files were matching!");
        }
    }

    /**
     * Returns the name of the style
     * @return The style name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the max height of a character (within the loaded font pack)
     * @return Specified height
     */
    public int getMaxCharacterHeight() {
        return maxCharacterHeight;
    }
}
