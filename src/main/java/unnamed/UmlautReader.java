/*
 * Decodes and encodes text in which German umlauts and ß are two-byte sequences led by byte 195
 * and other characters are single bytes. The reader reads raw bytes from the stored stream itself,
 * bypassing the InputStreamReader decoding. decodeBytes and encodeBytes apply the same mapping to
 * arrays, and characters outside the set become spaces.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UmlautReader extends InputStreamReader{
	
	private InputStream in;
	
	public UmlautReader(InputStream inputStream) {
		super(inputStream);
		this.in = inputStream;
	}

	@Override
	public int read() throws IOException {
		// Bytes other than 195 come back as values 0 to 255. A 195 at end of stream gives -1, and
		// an unknown second byte gives a space.
		int i= in.read();
		int c = -1;
		
		if (i>=0) {
			if ((byte)i==(byte)195) {
				i = this.in.read();
				if (i<0) {
					return c;
				}
				byte v = (byte)i;

				if (v==(byte)132) {
					return 'Ä';
				} else if (v==(byte)164) {
					return 228;
				} else if (v==(byte)150) {
					return 214;//Ö
				} else if (v==(byte)182) {
					return 246;//ö
				} else if (v==(byte)156) {
					return 220;//Ü
				} else if (v==(byte)188) {
					return 252;//ü
				} else if (v==(byte)159) {
					return 223;//ß
				} else {
					return ' ';
				}
				
			} else {
				c = i;
			}
		}
		return c;
	}

	@Override
	public int read(char[] buf, int off, int len) throws IOException {
		int offset = 0;
		
		for (int i = 0; i<len;i++) {
			int r = read();
			// A zero value stops the copy just as end of stream does, so a NUL byte is never
			// copied. -1 is returned only when nothing was copied.
			if (r<=0) break;
			buf[off+i] = (char)r;
			offset++;
		}
		
		
		return offset<=0 ? -1 : offset;
	}
	
	
	public static String decodeBytes(byte[] b){
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<b.length;i++){
			// As signed bytes, values 128 to 255 are negative, so this branch covers zero and
			// every non-ASCII byte. A zero byte becomes a space, and a 195 at the very end is
			// dropped.
			if (b[i]<=0 || b[i]>127) {
				if (b[i]==(byte)195) {
					i++;
					if (i>=b.length) {
						return sb.toString();
					}
					byte second = b[i];
					
					if (second==(byte)132) {
						sb.append('Ä');
					} else if (second==(byte)164) {
						sb.append('ä');
					} else if (second==(byte)150) {
						sb.append('Ö');//Ö
					} else if (second==(byte)182) {
						sb.append('ö');//ö
					} else if (second==(byte)156) {
						sb.append('Ü');//Ü
					} else if (second==(byte)188) {
						sb.append('ü');//ü
					} else if (second==(byte)159) {
						sb.append('ß');//ß
					} else {
						sb.append(' ');
					}
					
				} else {
					sb.append(' ');
				}
			} else {
				sb.append((char)b[i]);
			}
		}
		return sb.toString();
	}
	public static byte[] encodeBytes(String str) {
		// Each char yields at most two bytes, so twice the length always suffices, and the result
		// is trimmed to pos. For "Öl", the bytes 195, 150 and 108 give three bytes.
		byte[] b = new byte[str.length()*2];
		int pos = 0;
		
		for (int i=0;i<str.length();i++){
			char c = str.charAt(i);
			
			// Only the low 8 bits of c pick the branch, so a char whose low byte is 1 to 127 is
			// written as that single byte.
			byte low = (byte)c;
			if (low<=0 || low>127) {
				if (c ==  'Ä') {
					b[pos+0] = (byte)195;
					b[pos+1] = (byte)132;		
					pos+=2;
				} else if (c ==  'ä') {
					b[pos+0] = (byte)195;
					b[pos+1] = (byte)164;		
					pos+=2;
				} else if (c ==  'Ö') {
					b[pos+0] = (byte)195;
					b[pos+1] = (byte)150;		
					pos+=2;
				} else if (c ==  'ö') {
					b[pos+0] = (byte)195;
					b[pos+1] = (byte)182;		
					pos+=2;
				} else if (c ==  'Ü') {
					b[pos+0] = (byte)195;
					b[pos+1] = (byte)156;		
					pos+=2;
				} else if (c ==  'ü') {
					b[pos+0] = (byte)195;
					b[pos+1] = (byte)188;		
					pos+=2;
				} else if (c ==  'ß') {
					b[pos+0] = (byte)195;
					b[pos+1] = (byte)159;		
					pos+=2;
				} else {
					b[pos] = (byte)' ';
					pos++;
				}
			} else {
				b[pos] = low;
				pos++;
			}
		}
		
		byte[] bx = new byte[pos];
		
		for (int i=0;i<bx.length;i++){
			bx[i] = b[i];
		}
		
		
		return bx;
	}

}
