/*
 * An Icon backed by a BufferedImage, which can be written out as base64 PNG text and rebuilt from
 * it; the pref file stores app icons this way.
 */
package ch.melmerex.appmanager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import biz.source_code.base64Coder.Base64Coder;

public class BufferedIcon implements Icon {

	private BufferedImage img;
	private int height;
	private int width;

	public BufferedIcon(BufferedImage image) {
		height = image.getHeight();
		width = image.getWidth();
		// A subimage covering the whole image shares its pixels with the given image.
		img = image.getSubimage(0, 0, width, height);
	}

	public BufferedIcon(Icon icon) {
		height = icon.getIconHeight();
		width = icon.getIconWidth();
		// Painting the icon onto a transparent ABGR image of its size turns any Icon into pixels
		// that can be encoded.
		img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		icon.paintIcon(null, img.getGraphics(), 0, 0);
	}

	public BufferedIcon(int size) {
		height = size;
		width = size;
		img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.drawImage(img, x, y, null);
	}

	public BufferedImage getBufferedImage() {
		return img;
	}

	public byte[] getByteData() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG keeps the alpha channel of the image.
		ImageIO.write(img, "png", baos);
		return baos.toByteArray();
	}

	public String base64() throws IOException {
		return Base64Coder.encodeLines(getByteData());
	}

	public static BufferedIcon createFromBase64(String base64) throws IOException{
		byte[] bytes = Base64Coder.decode(base64);
		ByteArrayInputStream bias = new ByteArrayInputStream(bytes);
		// If the bytes are no readable image, ImageIO.read gives null and the constructor throws.
		BufferedImage img = ImageIO.read(bias);
		return new BufferedIcon(img);
	}
}
