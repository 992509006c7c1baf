/*
 * Builds five tags with ids 3 to 7 from values of different Java types, writes each into a fresh
 * Buffer with getTag (1024 as its second argument), and prints the returned length and bytes.
 */
package kmsg;

public class TestTag {
	public static void main(String[] args){
		KTag[] tag = new KTag[5];
		KTagFactory factory = new KTagFactory();
		tag[0] = factory.createKTag(3);
		tag[1] = factory.createKTag(4, "Hello!");
		tag[2] = factory.createKTag(5, (long) 320000);
		tag[3] = factory.createKTag(6, 1600);
		tag[4] = factory.createKTag(7, (short) 80);
		Buffer buf;
		int len;
		for(int j=0; j<5; ++j){
			buf = new Buffer();
			len = tag[j].getTag(buf, 1024);
			System.out.println("Tag " + j + ":\n\tLength: " + len + "\n\tContent: ");
			for(int i=0; i<len; ++i){
				System.out.print(" " + buf.Get(i));
			}
			System.out.println("");
		}
		System.out.println("Hello, World");
	}
}
