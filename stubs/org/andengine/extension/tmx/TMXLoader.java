// Stand-in for AndEngine's TMXLoader: reads a TMX map from the assets (DOM): map and tile size, tilesets, CSV or XML tile layers, object groups and properties in file order.
package org.andengine.extension.tmx;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import android.content.res.AssetManager;

public class TMXLoader {
	// Tiled keeps flip flags in the top bits of a global tile id.
	private static final int GID_MASK = 0x1FFFFFFF;

	private final AssetManager mAssetManager;
	private final TextureManager mTextureManager;
	private final TextureOptions mTextureOptions;
	private final ITMXTilePropertiesListener mTMXTilePropertyListener;

	public TMXLoader(final AssetManager pAssetManager, final TextureManager pTextureManager, final TextureOptions pTextureOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final ITMXTilePropertiesListener pTMXTilePropertyListener) {
		this.mAssetManager = pAssetManager;
		this.mTextureManager = pTextureManager;
		this.mTextureOptions = pTextureOptions;
		this.mTMXTilePropertyListener = pTMXTilePropertyListener;
	}

	public TMXTiledMap loadFromAsset(final String pAssetPath) throws TMXLoadException {
		final Element mapElement = this.readAsset(pAssetPath);
		if(!"map".equals(mapElement.getTagName())) {
			throw new TMXLoadException("Not a TMX map: " + pAssetPath);
		}
		final String orientation = mapElement.getAttribute("orientation");
		if(!"orthogonal".equals(orientation)) {
			throw new IllegalArgumentException("orientation: '" + orientation + "' is not supported.");
		}
		final TMXTiledMap map = new TMXTiledMap(TMXLoader.getIntAttributeOrThrow(mapElement, "width"), TMXLoader.getIntAttributeOrThrow(mapElement, "height"), TMXLoader.getIntAttributeOrThrow(mapElement, "tilewidth"), TMXLoader.getIntAttributeOrThrow(mapElement, "tileheight"));

		for(Node node = mapElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			if(!(node instanceof Element)) {
				continue;
			}
			final Element element = (Element) node;
			final String tag = element.getTagName();
			if("tileset".equals(tag)) {
				map.addTMXTileSet(this.readTileSet(element));
			} else if("layer".equals(tag)) {
				map.addTMXLayer(this.readLayer(map, element));
			} else if("objectgroup".equals(tag)) {
				map.addTMXObjectGroup(TMXLoader.readObjectGroup(element));
			}
		}
		return map;
	}

	private Element readAsset(final String pAssetPath) throws TMXLoadException {
		try {
			final InputStream in = this.mAssetManager.open(pAssetPath);
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw new TMXLoadException("Could not load TMX asset: " + pAssetPath, e);
		} catch (final SAXException e) {
			throw new TMXLoadException("Could not parse TMX asset: " + pAssetPath, e);
		} catch (final ParserConfigurationException e) {
			throw new TMXLoadException("Could not parse TMX asset: " + pAssetPath, e);
		}
	}

	private TMXTileSet readTileSet(final Element pTileSetElement) throws TMXLoadException {
		final int firstGlobalTileID = TMXLoader.getIntAttribute(pTileSetElement, "firstgid", 1);
		final Element tileSetElement = pTileSetElement.hasAttribute("source") ? this.readAsset(pTileSetElement.getAttribute("source")) : pTileSetElement;

		final Element imageElement = TMXLoader.getChildElement(tileSetElement, "image");
		if(imageElement == null) {
			throw new TMXLoadException("Tileset without an image.");
		}
		final AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(this.mAssetManager, imageElement.getAttribute("source"));
		final BitmapTextureAtlas texture = new BitmapTextureAtlas(this.mTextureManager, source.getTextureWidth(), source.getTextureHeight(), this.mTextureOptions);

		final TMXTileSet tileSet = new TMXTileSet(firstGlobalTileID, texture);

		for(Node node = tileSetElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			if((node instanceof Element) && "tile".equals(((Element) node).getTagName())) {
				final Element tileElement = (Element) node;
				final TMXProperties<TMXTileProperty> properties = new TMXProperties<TMXTileProperty>();
				for(final Element propertyElement : TMXLoader.getPropertyElements(tileElement)) {
					// Only the value is kept because this stub's properties have no name;
					// AndEngine's TMX properties carry both the name and the value attributes.
					properties.add(new TMXTileProperty(TMXLoader.getValue(propertyElement)));
				}
				if(!properties.isEmpty()) {
					tileSet.addTMXTileProperties(TMXLoader.getIntAttributeOrThrow(tileElement, "id"), properties);
				}
			}
		}
		return tileSet;
	}

	private TMXLayer readLayer(final TMXTiledMap pTMXTiledMap, final Element pLayerElement) throws TMXLoadException {
		final int columns = TMXLoader.getIntAttributeOrThrow(pLayerElement, "width");
		final int rows = TMXLoader.getIntAttributeOrThrow(pLayerElement, "height");
		final TMXLayer layer = new TMXLayer(columns, rows, pTMXTiledMap.getTileWidth(), pTMXTiledMap.getTileHeight());
		layer.setVisible(TMXLoader.getIntAttribute(pLayerElement, "visible", 1) != 0);
		if(pLayerElement.hasAttribute("opacity")) {
			layer.setAlpha(Float.parseFloat(pLayerElement.getAttribute("opacity")));
		}

		final Element dataElement = TMXLoader.getChildElement(pLayerElement, "data");
		if(dataElement == null) {
			return layer;
		}
		final String encoding = dataElement.getAttribute("encoding");
		// Only CSV and plain tile elements are read here, and any compression is rejected, while
		// AndEngine's loader reads base64 tile data, optionally gzip- or zlib-compressed.
		if(dataElement.hasAttribute("compression")) {
			throw new TMXLoadException("Compressed tile data is not supported.");
		}
		if("csv".equals(encoding)) {
			for(final String gid : dataElement.getTextContent().trim().split("[\\s,]+")) {
				if(gid.length() > 0) {
					this.addTile(pTMXTiledMap, layer, (int) Long.parseLong(gid));
				}
			}
		} else if(encoding.length() == 0) {
			for(Node node = dataElement.getFirstChild(); node != null; node = node.getNextSibling()) {
				if((node instanceof Element) && "tile".equals(((Element) node).getTagName())) {
					this.addTile(pTMXTiledMap, layer, (int) Long.parseLong(TMXLoader.getAttribute((Element) node, "gid", "0")));
				}
			}
		} else {
			throw new TMXLoadException("Tile data encoding '" + encoding + "' is not supported.");
		}
		return layer;
	}

	private void addTile(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final int pRawGlobalTileID) {
		final int globalTileID = pRawGlobalTileID & TMXLoader.GID_MASK;
		if(globalTileID == 0) {
			return;
		}
		final TMXTileSet tileSet = pTMXTiledMap.getTMXTileSet(globalTileID);
		if(tileSet == null) {
			throw new IllegalArgumentException("No tileset for tile id " + globalTileID);
		}

		final TMXProperties<TMXTileProperty> properties = tileSet.getTMXTileProperties(globalTileID);
		if(properties != null && this.mTMXTilePropertyListener != null) {
			// The listener gets an empty TMXTile and the layer gets no tile geometry, while
			// AndEngine builds each TMXTile with its column, row and texture region and draws the
			// layer.
			this.mTMXTilePropertyListener.onTMXTileWithPropertiesCreated(pTMXTiledMap, pTMXLayer, new TMXTile(), properties);
		}
	}

	private static TMXObjectGroup readObjectGroup(final Element pObjectGroupElement) {
		final TMXObjectGroup objectGroup = new TMXObjectGroup(TMXLoader.getAttribute(pObjectGroupElement, "name", null));
		for(Node node = pObjectGroupElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			if((node instanceof Element) && "object".equals(((Element) node).getTagName())) {
				final Element objectElement = (Element) node;
				// Only position and size are read, and property names are dropped as for tiles;
				// AndEngine's TMXObject also keeps the object's name and type.
				final TMXObject object = new TMXObject(TMXLoader.getIntAttributeOrThrow(objectElement, "x"), TMXLoader.getIntAttributeOrThrow(objectElement, "y"), TMXLoader.getIntAttribute(objectElement, "width", 0), TMXLoader.getIntAttribute(objectElement, "height", 0));
				for(final Element propertyElement : TMXLoader.getPropertyElements(objectElement)) {
					object.getTMXObjectProperties().add(new TMXObjectProperty(TMXLoader.getValue(propertyElement)));
				}
				objectGroup.getTMXObjects().add(object);
			}
		}
		return objectGroup;
	}

	/** The <property> elements of the element's <properties> child, in file order. */
	private static ArrayList<Element> getPropertyElements(final Element pElement) {
		final ArrayList<Element> propertyElements = new ArrayList<Element>();
		final Element propertiesElement = TMXLoader.getChildElement(pElement, "properties");
		if(propertiesElement != null) {
			for(Node node = propertiesElement.getFirstChild(); node != null; node = node.getNextSibling()) {
				if((node instanceof Element) && "property".equals(((Element) node).getTagName())) {
					propertyElements.add((Element) node);
				}
			}
		}
		return propertyElements;
	}

	private static String getValue(final Element pPropertyElement) {
		return TMXLoader.getAttribute(pPropertyElement, "value", null);
	}

	private static Element getChildElement(final Element pElement, final String pTagName) {
		for(Node node = pElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			if((node instanceof Element) && pTagName.equals(((Element) node).getTagName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String getAttribute(final Element pElement, final String pName, final String pDefault) {
		return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : pDefault;
	}

	private static int getIntAttribute(final Element pElement, final String pName, final int pDefault) {
		return pElement.hasAttribute(pName) ? Integer.parseInt(pElement.getAttribute(pName)) : pDefault;
	}

	private static int getIntAttributeOrThrow(final Element pElement, final String pName) {
		if(!pElement.hasAttribute(pName)) {
			throw new IllegalArgumentException("No attribute '" + pName + "' found on <" + pElement.getTagName() + ">.");
		}
		return Integer.parseInt(pElement.getAttribute(pName));
	}

	public interface ITMXTilePropertiesListener {
		public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties);
	}
}
