package atlasbuilder;

import java.util.ArrayList;

/**
 * The atlas builder the resource manager packs with: it places an atlas's pending sources with
 * app.layout.TexturePacker and then tells each its place.
 */
public class PackerSettings extends app.layout.TexturePacker implements TexturePacker {

    public PackerSettings(int padding, int spacing, int innerSpacing) {
        super(padding, spacing, innerSpacing);
    }

    /** The entries are app.layer.DelegatingLayer.PendingEntry objects; the packer takes them as atlas.BuildableTextureAtlas entries. */
    @Override
    public void build(app.render.BaseLayer atlas, ArrayList entries) throws app.build.LayerBuilder.BuildException {
        ArrayList<atlas.BuildableTextureAtlas.SourceWithCallback> placed = new ArrayList<>();
        for (Object o : entries) {
            final app.layer.DelegatingLayer.PendingEntry entry = (app.layer.DelegatingLayer.PendingEntry) o;
            placed.add(new atlas.BuildableTextureAtlas.SourceWithCallback() {
                @Override
                public atlas.TextureAtlasSource getTextureAtlasSource() {
                    return entry.getSource();
                }

                @Override
                public atlas.BuildableTextureAtlas.Callback getCallback() {
                    return source -> entry.getCallback().onCallback(source);
                }
            });
        }
        try {
            pack(atlas, placed);
        } catch (app.layout.Packer.PackingException e) {
            throw new TexturePacker.PackingException(e.getMessage());
        }
    }
}
