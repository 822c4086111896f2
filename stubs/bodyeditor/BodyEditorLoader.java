// Stand-in for the body editor loader the screens and actors call; no registry serves the
// original. Written from its callers: it reads the shapes of playScreen/playScreen.json, each an
// origin and convex polygons in units of the image width, and builds the fixtures of a Box2D body.
package bodyeditor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class BodyEditorLoader {
    private final JsonValue shapes;

    public BodyEditorLoader(FileHandle file) {
        shapes = new JsonReader().parse(file);
    }

    /**
     * One fixture per convex polygon of the named shape, scaled by the sprite width in meters and
     * placed relative to the shape origin, so that the body position is the origin.
     */
    public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
        Vector2 origin = getOrigin(name, scale);
        PolygonShape polygon = new PolygonShape();
        // Only polygons are read, while the library's loader also builds circle fixtures.
        for (JsonValue points : shapes.require(name).require("polygons")) {
            float[] vertices = points.asFloatArray();
            for (int i = 0; i < vertices.length; i += 2) {
                vertices[i] = vertices[i] * scale - origin.x;
                vertices[i + 1] = vertices[i + 1] * scale - origin.y;
            }
            polygon.set(vertices);
            fixtureDef.shape = polygon;
            body.createFixture(fixtureDef);
        }
        polygon.dispose();
    }

    /**
     * The shape origin in meters, measured from the image's lower-left corner.
     */
    public Vector2 getOrigin(String name, float scale) {
        float[] origin = shapes.require(name).require("origin").asFloatArray();
        return new Vector2(origin[0], origin[1]).scl(scale);
    }
}
