/*
 * Checks two parts of picture loading on an ArtData built by hand. GameViewModel.iterateNodes
 * turns nested SVG transforms into a shape's bounds, and reduceColors collapses the colours of the
 * fourLayers buffer. Native graphics mode makes Android's Matrix and Path do real arithmetic,
 * which the bounds depend on.
 */
package com.qualanix.artbook.game;

import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;

import com.qualanix.artbook.art.ArtLoader;
import com.qualanix.artbook.art.PointProp;
import com.qualanix.artbook.model.ColoringImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;

/** What a picture's loading makes of its SVG shapes and, for a textured picture, its colours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtLoadingTest {
    @Test
    public void aShapeTakesItsOwnTransformFirstThenEachGroupsOutward() throws Exception {
        // iterateNodes adds to these lists, so they start empty and the rect's bounds land at
        // index 0.
        ArtData data = new ArtData(ColoringImageManager.getInstance().getImageInfoFromImageID("c7"));
        data.shapeList = new ArrayList<>();
        data.pathList = new ArrayList<>();
        data.pathBoundsList = new ArrayList<>();
        data.viewBox = new RectF(0, 0, 100, 100);
        // The string has no whitespace between tags, so the root's first child is the outer g
        // element and not a text node.
        String svg = "<svg><g transform=\"matrix(2 0 0 2 0 0)\"><g transform=\"translate(10)\">"
                + "<rect width=\"1\" height=\"1\" transform=\"translate(5)\"/></g></g></svg>";
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(svg))).getDocumentElement();
        new GameViewModel().iterateNodes(root.getFirstChild(), null, data, null, 0);
        // The rect spans x 0 to 1. Its own translate(5) moves it to 5 to 6, the inner group's
        // translate(10) to 15 to 16, and the outer scale by 2 gives 30 to 32, while y 0 to 1
        // scales to 0 to 2.
        assertEquals(new RectF(30, 0, 32, 2), data.pathBoundsList.get(0));
    }

    @Test
    public void reducingToOneColourGivesEveryLayerTheMeanOfAllColours() {
        ArtData data = new ArtData(ColoringImageManager.getInstance().getImageInfoFromImageID("t7"));
        data.artLoader = new ArtLoader(ArtDataThumbInfoTest.fourLayers());
        data.shapeList = new ArrayList<>();
        // Adds five shapes, for indexes 0 through 4.
        for (int layer = 0; layer <= 4; layer++) {
            data.shapeList.add(new ShapeDrawable());
        }
        data.reduceColors(1);
        // The four layers are 0xFF000001 to 0xFF000004.
        for (PointProp prop : data.artLoader.loadInfo.pointPropList.values()) {
            // (1 + 2 + 3 + 4) / 4 is 2.5, and the expected 2 shows that the blue part is not
            // rounded up.
            assertEquals(0xFF000002, prop.color);
        }
    }
}
