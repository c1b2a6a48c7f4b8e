/*
 * Stand-in for the host, not part of the MIDlet: a load-time fix of three MicroEmulator 2.0.4
 * classes, where that emulator deviates from MIDP 2.0. Applied once, before the emulator starts,
 * by the README start (main below) and by the tests (apply).
 * - javax.microedition.lcdui.Gauge: a new gauge's own prefWidth / prefHeight start at -1
 *   (unlocked), so Alert.setIndicator takes a spec-valid non-interactive gauge.
 * - javax.microedition.lcdui.Display: setCurrent(Displayable) takes effect in call order, so a later
 *   setCurrent(Alert, Displayable) supersedes it instead of being overwritten by it afterwards.
 * - org.microemu.util.RecordEnumerationImpl: previousRecord / previousRecordId return the record
 *   before the one last returned, hasPreviousElement agrees, and rebuild starts over as reset does.
 * The class files are rewritten with ASM 3.1 (brought by MicroEmulator) and defined in their own
 * package before anything loads them.
 */
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.function.Function;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class MicroEmuFixes implements Opcodes {
	private static final String GAUGE = "javax/microedition/lcdui/Gauge";
	private static final String ENUMERATION = "org/microemu/util/RecordEnumerationImpl";
	private static final String DISPLAY = "javax/microedition/lcdui/Display";
	private static final String DISPATCHER = "org/microemu/device/ui/EventDispatcher";
	private static boolean applied;

	/** README start: the fixes, the stand-in service on http.proxyPort, then the phone window. */
	public static void main(String[] args) throws Exception {
		apply();
		NoticeboardService.start(Integer.getInteger("http.proxyPort", 8765).intValue());
		org.microemu.app.Main.main(args);
	}

	public static synchronized void apply() throws Exception {
		if (applied) {
			return;
		}
		define("javax.microedition.lcdui.Command", GAUGE, cv -> new ClassAdapter(cv) {
			public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
				MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
				return !name.equals("<init>") ? mv : new MethodAdapter(mv) {
					public void visitInsn(int opcode) {
						if (opcode == RETURN) {
							for (String field : new String[] {"prefWidth", "prefHeight"}) {
								mv.visitVarInsn(ALOAD, 0);
								mv.visitInsn(ICONST_M1);
								mv.visitFieldInsn(PUTFIELD, GAUGE, field, "I");
							}
						}
						super.visitInsn(opcode);
					}
				};
			}
		});
		define("javax.microedition.lcdui.Command", DISPLAY, cv -> new ClassAdapter(cv) {
			public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
				MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
				return !(name + desc).equals("setCurrent(Ljavax/microedition/lcdui/Displayable;)V") ? mv : new MethodAdapter(mv) {
					public void visitMethodInsn(int opcode, String owner, String method, String type) {
						if (owner.equals(DISPATCHER) && method.equals("put")) {
							// run the change now instead of queueing it
							mv.visitInsn(SWAP);
							mv.visitInsn(POP);
							mv.visitMethodInsn(INVOKEVIRTUAL, DISPATCHER + "$Event", "run", "()V");
						} else {
							super.visitMethodInsn(opcode, owner, method, type);
						}
					}
				};
			}
		});
		// The cursor field counts the records read forward; the one last returned is cursor - 1.
		define("org.microemu.util.Base64Coder", ENUMERATION, cv -> new ClassAdapter(cv) {
			public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
				MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
				if (name.equals("previousRecord") || name.equals("previousRecordId")) {
					// the record before the one last returned: step back two, then read forward one
					Label ok = new Label();
					mv.visitCode();
					mv.visitVarInsn(ALOAD, 0);
					mv.visitFieldInsn(GETFIELD, ENUMERATION, "currentRecord", "I");
					mv.visitInsn(ICONST_2);
					mv.visitJumpInsn(IF_ICMPGE, ok);
					mv.visitTypeInsn(NEW, "javax/microedition/rms/InvalidRecordIDException");
					mv.visitInsn(DUP);
					mv.visitMethodInsn(INVOKESPECIAL, "javax/microedition/rms/InvalidRecordIDException", "<init>", "()V");
					mv.visitInsn(ATHROW);
					mv.visitLabel(ok);
					mv.visitVarInsn(ALOAD, 0);
					mv.visitInsn(DUP);
					mv.visitFieldInsn(GETFIELD, ENUMERATION, "currentRecord", "I");
					mv.visitInsn(ICONST_2);
					mv.visitInsn(ISUB);
					mv.visitFieldInsn(PUTFIELD, ENUMERATION, "currentRecord", "I");
					mv.visitVarInsn(ALOAD, 0);
					boolean id = name.endsWith("Id");
					mv.visitMethodInsn(INVOKEVIRTUAL, ENUMERATION, id ? "nextRecordId" : "nextRecord", desc);
					mv.visitInsn(id ? IRETURN : ARETURN);
					mv.visitMaxs(0, 0);
					mv.visitEnd();
					return null;
				}
				if (name.equals("hasPreviousElement")) {
					Label no = new Label();
					mv.visitCode();
					mv.visitVarInsn(ALOAD, 0);
					mv.visitFieldInsn(GETFIELD, ENUMERATION, "currentRecord", "I");
					mv.visitInsn(ICONST_1);
					mv.visitJumpInsn(IF_ICMPLE, no);
					mv.visitInsn(ICONST_1);
					mv.visitInsn(IRETURN);
					mv.visitLabel(no);
					mv.visitInsn(ICONST_0);
					mv.visitInsn(IRETURN);
					mv.visitMaxs(0, 0);
					mv.visitEnd();
					return null;
				}
				return !name.equals("rebuild") ? mv : new MethodAdapter(mv) {
					public void visitInsn(int opcode) {
						if (opcode == RETURN) {
							mv.visitVarInsn(ALOAD, 0);
							mv.visitMethodInsn(INVOKEVIRTUAL, ENUMERATION, "reset", "()V");
						}
						super.visitInsn(opcode);
					}
				};
			}
		});
		applied = true;
	}

	/** Rewrites the class file found on the class path and defines it beside the anchor class. */
	private static void define(String anchor, String name, Function<ClassVisitor, ClassVisitor> fix)
			throws Exception {
		ClassLoader loader = MicroEmuFixes.class.getClassLoader();
		ClassReader reader;
		try (InputStream in = loader.getResourceAsStream(name + ".class")) {
			reader = new ClassReader(in);
		}
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		reader.accept(fix.apply(writer), 0);
		Class<?> neighbour = Class.forName(anchor, false, loader);
		MethodHandles.privateLookupIn(neighbour, MethodHandles.lookup()).defineClass(writer.toByteArray());
	}
}
