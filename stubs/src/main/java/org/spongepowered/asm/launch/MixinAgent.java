// Stand-in for SpongePowered Mixin: java agent that weaves a mixin config's @Inject handlers into their target classes.
package org.spongepowered.asm.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinAgent {
    private static final String CALLBACK = Type.getInternalName(CallbackInfo.class);
    private static final String RETURNABLE = Type.getInternalName(CallbackInfoReturnable.class);

    private record Injection(MethodNode handler, List<?> methods, boolean head, boolean cancellable) {
    }

    public static void premain(String args, Instrumentation inst) throws IOException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        JsonObject config;
        try (Reader reader = new InputStreamReader(resource(loader, args), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString().replace('.', '/') + "/";
        Map<String, List<Injection>> targets = new HashMap<>();
        // Only the mixins list is read, while Mixin configs may also list client and server
        // mixins.
        for (JsonElement mixinName : config.getAsJsonArray("mixins")) {
            ClassNode mixin = new ClassNode();
            try (InputStream in = resource(loader, pkg + mixinName.getAsString() + ".class")) {
                new ClassReader(in).accept(mixin, 0);
            }
            List<Injection> injections = new ArrayList<>();
            for (MethodNode handler : mixin.methods) {
                AnnotationNode inject = annotation(handler.visibleAnnotations, Inject.class);
                if (inject == null) {
                    continue;
                }
                String at = (String) value((AnnotationNode) ((List<?>) value(inject, "at")).get(0), "value");
                // Mixin also offers other injection points, such as RETURN and INVOKE, which are
                // rejected here.
                if (!at.equals("HEAD") && !at.equals("TAIL")) {
                    throw new IllegalArgumentException("Unsupported @At(\"" + at + "\") on " + mixin.name + "." + handler.name);
                }
                boolean cancellable = Boolean.TRUE.equals(value(inject, "cancellable"));
                injections.add(new Injection(handler, (List<?>) value(inject, "method"), at.equals("HEAD"), cancellable));
            }
            AnnotationNode annotation = annotation(mixin.invisibleAnnotations, Mixin.class);
            for (Object target : (List<?>) value(Objects.requireNonNull(annotation, mixin.name + " has no @Mixin"), "value")) {
                targets.computeIfAbsent(((Type) target).getInternalName(), name -> new ArrayList<>()).addAll(injections);
            }
        }
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader l, String name, Class<?> c, ProtectionDomain d, byte[] bytes) {
                List<Injection> injections = targets.get(name);
                if (injections == null) {
                    return null;
                }
                try {
                    return weave(bytes, injections);
                } catch (Throwable t) {
                    System.err.println("Mixin: failed to apply the required mixins to " + name);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static synchronized byte[] weave(byte[] bytes, List<Injection> injections) {
        ClassNode target = new ClassNode();
        new ClassReader(bytes).accept(target, 0);
        for (Injection injection : injections) {
            MethodNode handler = injection.handler();
            Type[] params = Type.getArgumentTypes(handler.desc);
            Type[] args = Arrays.copyOf(params, params.length - 1);
            for (Object name : injection.methods()) {
                List<MethodNode> methods = target.methods.stream()
                        .filter(m -> m.name.equals(name) && Arrays.equals(Type.getArgumentTypes(m.desc), args)).toList();
                if (methods.isEmpty()) {
                    throw new IllegalStateException("@Inject target " + name + " of " + handler.name + " not found in " + target.name);
                }
                methods.forEach(method -> inject(target.name, method, injection));
            }
            // The handler keeps its own name in the target here, while Mixin gives merged handlers
            // a unique prefixed name.
            MethodNode copy = new MethodNode(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC,
                    handler.name, handler.desc, handler.signature, handler.exceptions.toArray(new String[0]));
            handler.accept(copy);
            target.methods.add(copy);
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        return writer.toByteArray();
    }

    private static void inject(String owner, MethodNode method, Injection injection) {
        Type returnType = Type.getReturnType(method.desc);
        String callback = returnType.getSort() == Type.VOID ? CALLBACK : RETURNABLE;
        int local = method.maxLocals++;
        InsnList code = new InsnList();
        code.add(new TypeInsnNode(Opcodes.NEW, callback));
        code.add(new InsnNode(Opcodes.DUP));
        code.add(new LdcInsnNode(method.name));
        code.add(new InsnNode(injection.cancellable() ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
        code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, callback, "<init>", "(Ljava/lang/String;Z)V", false));
        code.add(new VarInsnNode(Opcodes.ASTORE, local));
        int slot = (method.access & Opcodes.ACC_STATIC) != 0 ? 0 : 1;
        for (Type arg : Type.getArgumentTypes(method.desc)) {
            code.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
            slot += arg.getSize();
        }
        code.add(new VarInsnNode(Opcodes.ALOAD, local));
        // Handlers are always called as static methods without the target instance, while Mixin
        // calls the handlers of instance methods on that instance.
        code.add(new MethodInsnNode(Opcodes.INVOKESTATIC, owner, injection.handler().name, injection.handler().desc, false));
        if (!injection.head()) {
            AbstractInsnNode last = method.instructions.getLast();
            while (last != null && (last.getOpcode() < Opcodes.IRETURN || last.getOpcode() > Opcodes.RETURN)) {
                last = last.getPrevious();
            }
            if (last == null) {
                throw new IllegalStateException("No return instruction in " + owner + "." + method.name);
            }
            method.instructions.insertBefore(last, code);
            return;
        }
        if (injection.cancellable()) {
            LabelNode proceed = new LabelNode();
            code.add(new VarInsnNode(Opcodes.ALOAD, local));
            code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CALLBACK, "isCancelled", "()Z", false));
            code.add(new JumpInsnNode(Opcodes.IFEQ, proceed));
            if (returnType.getSort() != Type.VOID) {
                boolean primitive = returnType.getSort() <= Type.DOUBLE;
                String suffix = primitive ? returnType.getDescriptor() : "";
                code.add(new VarInsnNode(Opcodes.ALOAD, local));
                code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, RETURNABLE, "getReturnValue" + suffix,
                        "()" + (primitive ? suffix : "Ljava/lang/Object;"), false));
                if (!primitive) {
                    code.add(new TypeInsnNode(Opcodes.CHECKCAST, returnType.getInternalName()));
                }
            }
            code.add(new InsnNode(returnType.getOpcode(Opcodes.IRETURN)));
            // The locals here are the method's arguments again, so the original (relative) stack map frames stay valid;
            // the NOP keeps this frame apart from a frame the original code may have at its first instruction.
            code.add(proceed);
            code.add(new FrameNode(Opcodes.F_SAME, 0, null, 0, null));
            code.add(new InsnNode(Opcodes.NOP));
        }
        method.instructions.insert(code);
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, Class<?> type) {
        String desc = Type.getDescriptor(type);
        return annotations == null ? null : annotations.stream().filter(node -> node.desc.equals(desc)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String key) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(key)) {
                return annotation.values.get(i + 1);
            }
        }
        return null;
    }

    private static InputStream resource(ClassLoader loader, String name) {
        return Objects.requireNonNull(loader.getResourceAsStream(name), "Mixin resource not found: " + name);
    }
}
