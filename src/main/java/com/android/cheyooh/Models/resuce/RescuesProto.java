/*
 * Defines two protocol buffer message types with their parsing, writing and reflection support:
 * Info, which holds three UTF-8 string fields, and Rescues, which holds five repeated lists of
 * Info. A message's values cannot be changed through its public methods. Each type's Builder
 * collects values, and buildPartial hands the builder's field values to a new message. Parsing
 * goes from the static parseFrom helpers through each type's PARSER into a private constructor
 * that reads the stream. writeTo and getSerializedSize walk the fields in field-number order. A
 * static initializer builds the file descriptor from an embedded serialized form, then the
 * per-message descriptors and accessor tables that the reflective methods of both types read.
 */
package com.android.cheyooh.Models.resuce;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder for both message types and the descriptor state they share; the nested classes
 * reach their descriptors and accessor tables only through this class's static fields, so touching
 * either nested type's descriptor first loads this class and runs its static initializer.
 */
public final class RescuesProto {
  private RescuesProto() {}
  /**
   * Adds nothing to the given registry, so calling it has no effect on later parsing; it can be
   * called like the matching method of any other proto file.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * The cast makes Java choose the lite overload at compile time, so this call delegates instead
   * of calling itself again.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view shared by Info and Info.Builder, so code that only reads name, phone and
   * condition can take either a finished message or a builder in progress. Each string field has a
   * String getter and a ByteString getter for its raw UTF-8 bytes.
   */
  public interface InfoOrBuilder extends
      MessageOrBuilder {

    /**
     * <pre>
     * 名称
     * </pre>
     *
     * <code>optional string name = 1;</code>
     */
    String getName();
    /**
     * <pre>
     * 名称
     * </pre>
     *
     * <code>optional string name = 1;</code>
     */
    ByteString
        getNameBytes();

    /**
     * <pre>
     * 电话
     * </pre>
     *
     * <code>optional string phone = 2;</code>
     */
    String getPhone();
    /**
     * <pre>
     * 电话
     * </pre>
     *
     * <code>optional string phone = 2;</code>
     */
    ByteString
        getPhoneBytes();

    /**
     * <pre>
     * 情况
     * </pre>
     *
     * <code>optional string condition = 3;</code>
     */
    String getCondition();
    /**
     * <pre>
     * 情况
     * </pre>
     *
     * <code>optional string condition = 3;</code>
     */
    ByteString
        getConditionBytes();
  }
  /**
   * Protobuf type {@code Info}
   */
  public  static final class Info extends
      GeneratedMessageV3 implements
      InfoOrBuilder {
  /**
   * Fixed serial version, so Java serialization of Info does not depend on a hash computed from
   * the class shape.
   */
  private static final long serialVersionUID = 0L;
    // Use Info.newBuilder() to construct.
    private Info(GeneratedMessageV3.Builder<?> builder) {
      // Used by Builder.buildPartial; the superclass takes the builder, and buildPartial then
      // copies the three field values into the new message itself.
      super(builder);
    }
    /**
     * Starts every string at empty, the proto3 default; DEFAULT_INSTANCE and the parsing
     * constructor both begin from this state, so a field absent from the input stays empty.
     */
    private Info() {
      name_ = "";
      phone_ = "";
      condition_ = "";
    }

    /**
     * Always returns the shared empty set, so fields that the parser skipped are not kept and are
     * not written back by writeTo.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Reads tags until the end of input (tag 0), or until skipField reports an end-group tag. Each
     * known tag overwrites its field, so if a field appears twice in the stream the later value
     * wins. Example: name "A" followed by name "B" leaves name_ as "B".
     */
    private Info(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      try {
        boolean done = false;
        while (!done) {
          // A tag packs the field number and wire type as (number << 3) | type; readTag returns 0
          // once the input is exhausted, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Tags this message doesn't know are skipped and dropped; skipField returns false
              // only for an end-group tag, which also ends this message.
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            // 10 = (1 << 3) | 2: field 1, length-delimited. readStringRequireUtf8 throws
            // InvalidProtocolBufferException when the bytes are not valid UTF-8, so name_ only
            // ever holds well-formed text.
            case 10: {
              String s = input.readStringRequireUtf8();

              name_ = s;
              break;
            }
            // 18 = (2 << 3) | 2, the phone field, read with the same UTF-8 check as name.
            case 18: {
              String s = input.readStringRequireUtf8();

              phone_ = s;
              break;
            }
            // 26 = (3 << 3) | 2, the condition field; like the other two it replaces any earlier
            // value rather than appending.
            case 26: {
              String s = input.readStringRequireUtf8();

              condition_ = s;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception, so
        // Builder.mergeFrom(CodedInputStream) can still merge whatever was read before the
        // failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Plain I/O failures are wrapped into the protobuf exception type and also carry the
        // partial message, so callers handle one exception type either way.
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs whether parsing finished or threw, so a partial message handed out through an
        // exception has had the same step applied.
        makeExtensionsImmutable();
      }
    }
    /**
     * Returns the descriptor set by RescuesProto's static initializer; the first access loads the
     * outer class if it has not yet been loaded.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RescuesProto.internal_static_Info_descriptor;
    }

    /**
     * Reflection support: on first use, ensureFieldAccessorsInitialized binds the accessor names
     * Name, Phone and Condition to the getters and setters of Info and its Builder. Later calls
     * reuse the bound table.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RescuesProto.internal_static_Info_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Info.class, Builder.class);
    }

    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. Parsing stores a String, and the two getters replace
     * it with whichever form was last asked for, so repeated calls of one getter convert only
     * once. volatile makes the replaced value visible to other threads; both forms carry the same
     * text.
     */
    private volatile Object name_;
    /**
     * <pre>
     * 名称
     * </pre>
     *
     * <code>optional string name = 1;</code>
     */
    public String getName() {
      // Bytes are decoded as UTF-8 once and the String is stored back, so later calls return it
      // directly without decoding.
      Object ref = name_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        name_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 名称
     * </pre>
     *
     * <code>optional string name = 1;</code>
     */
    public ByteString
        getNameBytes() {
      // Reverse of getName: encodes the String to UTF-8 and stores the ByteString. writeTo and
      // getSerializedSize call this first, so the writing step that follows finds bytes already
      // encoded.
      Object ref = name_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        name_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int PHONE_FIELD_NUMBER = 2;
    /**
     * Same String-or-ByteString caching as name_. Example: after parsing, phone_ holds a String;
     * getPhoneBytes swaps in a ByteString, and a later getPhone decodes it and swaps the String
     * back, so alternating calls flip the stored form each time.
     */
    private volatile Object phone_;
    /**
     * <pre>
     * 电话
     * </pre>
     *
     * <code>optional string phone = 2;</code>
     */
    public String getPhone() {
      // Decodes and caches just as getName does; the returned text is the same whichever form
      // phone_ held.
      Object ref = phone_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        phone_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 电话
     * </pre>
     *
     * <code>optional string phone = 2;</code>
     */
    public ByteString
        getPhoneBytes() {
      Object ref = phone_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        phone_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int CONDITION_FIELD_NUMBER = 3;
    /**
     * Third string field, cached in the same two forms as name_ and phone_.
     */
    private volatile Object condition_;
    /**
     * <pre>
     * 情况
     * </pre>
     *
     * <code>optional string condition = 3;</code>
     */
    public String getCondition() {
      Object ref = condition_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        condition_ = s;
        return s;
      }
    }
    /**
     * <pre>
     * 情况
     * </pre>
     *
     * <code>optional string condition = 3;</code>
     */
    public ByteString
        getConditionBytes() {
      Object ref = condition_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        condition_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 0 false, 1 true. Info has no required
     * fields, so the first call stores 1 and every call returns true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes only non-empty strings, in field-number order. proto3 leaves default values out, so
     * an Info whose three fields are all empty writes zero bytes, and parsing those zero bytes
     * gives back an all-empty Info.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // getNameBytes stores the encoded ByteString in name_, so the writeString call after it
      // writes those bytes rather than encoding the String a second time.
      if (!getNameBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 1, name_);
      }
      if (!getPhoneBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 2, phone_);
      }
      if (!getConditionBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 3, condition_);
      }
    }

    /**
     * Adds up tag, length prefix and UTF-8 bytes for each non-empty field, then stores the total
     * in memoizedSize, where -1 means not yet computed. Example: name "ab" alone gives 1 tag byte
     * + 1 length byte + 2 data bytes = 4. The cached total stays valid because the field values
     * cannot be changed.
     */
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!getNameBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(1, name_);
      }
      if (!getPhoneBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(2, phone_);
      }
      if (!getConditionBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(3, condition_);
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Compares the three strings by content through the String getters, so a field held as a
     * ByteString in one message and as a String in the other still matches. An object of another
     * type falls back to the superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof Info)) {
        return super.equals(obj);
      }
      Info other = (Info) obj;

      boolean result = true;
      result = result && getName()
          .equals(other.getName());
      result = result && getPhone()
          .equals(other.getPhone());
      result = result && getCondition()
          .equals(other.getCondition());
      return result;
    }

    /**
     * Mixes the descriptor, each field number and each field value with fixed primes, then caches
     * the result in memoizedHashCode. 0 stands for "not computed", so a hash that comes out as
     * exactly 0 is computed again on each call. Messages that are equal produce the same hash.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + NAME_FIELD_NUMBER;
      hash = (53 * hash) + getName().hashCode();
      hash = (37 * hash) + PHONE_FIELD_NUMBER;
      hash = (53 * hash) + getPhone().hashCode();
      hash = (37 * hash) + CONDITION_FIELD_NUMBER;
      hash = (53 * hash) + getCondition().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every parseFrom overload ends in PARSER and then in the private stream constructor. The
     * byte-array and ByteString forms throw InvalidProtocolBufferException on bad input; the
     * stream forms go through parseWithIOException, which rethrows an underlying IOException as
     * itself.
     */
    public static Info parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Info parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Info parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Info parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Info parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Info parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages written
     * one after another can be read back in turn. It returns null when the stream is already at
     * its end before the prefix.
     */
    public static Info parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static Info parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Info parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Info parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from DEFAULT_INSTANCE, for which toBuilder returns a fresh empty Builder without
     * merging anything.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's non-empty fields into a fresh builder through mergeFrom(Info).
     */
    public static Builder newBuilder(Info prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * The default instance has only empty fields, so merging it would change nothing; a plain new
     * Builder is returned in that case.
     */
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when an Info is edited as a nested child of another builder; changes made here are
     * reported to that parent through onChanged.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code Info}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        InfoOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return RescuesProto.internal_static_Info_descriptor;
      }

      /**
       * Same accessor table as on the message side, so reflective setField and getField calls on
       * the builder use the same name binding.
       */
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return RescuesProto.internal_static_Info_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Info.class, Builder.class);
      }

      // Construct using com.android.cheyooh.Models.resuce.RescuesProto.Info.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Info has only string fields, so there are no nested field builders to create; the branch
       * does nothing even when alwaysUseFieldBuilders is set.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        }
      }
      /**
       * Resets the superclass state, then each string to empty, which leaves the builder in the
       * same state as a new one.
       */
      public Builder clear() {
        super.clear();
        name_ = "";

        phone_ = "";

        condition_ = "";

        return this;
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return RescuesProto.internal_static_Info_descriptor;
      }

      public Info getDefaultInstanceForType() {
        return Info.getDefaultInstance();
      }

      /**
       * Info.isInitialized always returns true, so this never throws and returns the same message
       * as buildPartial.
       */
      public Info build() {
        Info result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies the stored references, String or ByteString, into a new Info. The builder stays
       * usable afterwards, and later setter calls only replace the builder's own fields, because
       * strings and ByteStrings cannot be changed in place.
       */
      public Info buildPartial() {
        Info result = new Info(this);
        result.name_ = name_;
        result.phone_ = phone_;
        result.condition_ = condition_;
        onBuilt();
        return result;
      }

      public Builder clone() {
        return (Builder) super.clone();
      }
      /**
       * These reflective overrides only narrow the return type to Builder, so chained calls keep
       * the concrete type.
       */
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.setField(field, value);
      }
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return (Builder) super.clearField(field);
      }
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return (Builder) super.clearOneof(oneof);
      }
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return (Builder) super.setRepeatedField(field, index, value);
      }
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.addRepeatedField(field, value);
      }
      /**
       * Takes the typed path for an Info; any other message goes to the superclass merge, which
       * works field by field through descriptors.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof Info) {
          return mergeFrom((Info)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * proto3 merge rule: a non-empty string in other overwrites this builder's value, and an
       * empty one leaves it as it is, so merging can never clear a field. Example: builder name
       * "A" merged with other name "" and phone "B" gives name "A", phone "B". The default
       * instance has only empty fields, so it returns at once.
       */
      public Builder mergeFrom(Info other) {
        if (other == Info.getDefaultInstance()) return this;
        if (!other.getName().isEmpty()) {
          // Copies the stored form, String or ByteString, as it is, which avoids converting it.
          name_ = other.name_;
          onChanged();
        }
        if (!other.getPhone().isEmpty()) {
          phone_ = other.phone_;
          onChanged();
        }
        if (!other.getCondition().isEmpty()) {
          condition_ = other.condition_;
          onChanged();
        }
        onChanged();
        return this;
      }

      /**
       * No field of Info is required, so a builder is complete in any state.
       */
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Parses a whole Info from the stream and merges it in. If parsing fails, the finally block
       * still merges the part read before the failure, and only then does the exception, unwrapped
       * to its IOException cause where it has one, leave this method.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Info parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Info) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of the name, starting empty. It alternates between String and ByteString just
       * as the message field does; unlike that field it is not volatile.
       */
      private Object name_ = "";
      /**
       * <pre>
       * 名称
       * </pre>
       *
       * <code>optional string name = 1;</code>
       */
      public String getName() {
        // Same decode-and-store step as Info.getName, here applied to the builder's own copy.
        Object ref = name_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          name_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 名称
       * </pre>
       *
       * <code>optional string name = 1;</code>
       */
      public ByteString
          getNameBytes() {
        // Encodes once and stores the bytes; a following setName replaces them outright.
        Object ref = name_;
        if (ref instanceof String) {
          ByteString b = ByteString.copyFromUtf8(
              (String) ref);
          name_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 名称
       * </pre>
       *
       * <code>optional string name = 1;</code>
       */
      public Builder setName(
          String value) {
        // Null is refused with NullPointerException; to reset the field, use clearName, which
        // restores the empty default.
        if (value == null) {
    throw new NullPointerException();
  }

        name_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 名称
       * </pre>
       *
       * <code>optional string name = 1;</code>
       */
      public Builder clearName() {

        // The default instance's name is the empty string, so this leaves the field as if it had
        // never been set, and writeTo will omit it.
        name_ = getDefaultInstance().getName();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 名称
       * </pre>
       *
       * <code>optional string name = 1;</code>
       */
      public Builder setNameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Throws if the bytes are not valid UTF-8, so setNameBytes cannot store a value that getName
  // could not decode faithfully. The check matches the one the parser applies when reading field
  // 1.
  checkByteStringIsUtf8(value);

        name_ = value;
        onChanged();
        return this;
      }

      /**
       * Builder copy of the phone, using the same two-form storage as name_.
       */
      private Object phone_ = "";
      /**
       * <pre>
       * 电话
       * </pre>
       *
       * <code>optional string phone = 2;</code>
       */
      public String getPhone() {
        Object ref = phone_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          phone_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 电话
       * </pre>
       *
       * <code>optional string phone = 2;</code>
       */
      public ByteString
          getPhoneBytes() {
        Object ref = phone_;
        if (ref instanceof String) {
          ByteString b = ByteString.copyFromUtf8(
              (String) ref);
          phone_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 电话
       * </pre>
       *
       * <code>optional string phone = 2;</code>
       */
      public Builder setPhone(
          String value) {
        // Null is refused here as well; an empty string is allowed and is the same as clearing the
        // field.
        if (value == null) {
    throw new NullPointerException();
  }

        phone_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 电话
       * </pre>
       *
       * <code>optional string phone = 2;</code>
       */
      public Builder clearPhone() {

        // Restores the empty default phone from the default instance.
        phone_ = getDefaultInstance().getPhone();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 电话
       * </pre>
       *
       * <code>optional string phone = 2;</code>
       */
      public Builder setPhoneBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check as setNameBytes, applied to phone bytes before they are stored.
  checkByteStringIsUtf8(value);

        phone_ = value;
        onChanged();
        return this;
      }

      /**
       * Builder copy of the condition, starting empty like the other two strings.
       */
      private Object condition_ = "";
      /**
       * <pre>
       * 情况
       * </pre>
       *
       * <code>optional string condition = 3;</code>
       */
      public String getCondition() {
        Object ref = condition_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          condition_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <pre>
       * 情况
       * </pre>
       *
       * <code>optional string condition = 3;</code>
       */
      public ByteString
          getConditionBytes() {
        Object ref = condition_;
        if (ref instanceof String) {
          ByteString b = ByteString.copyFromUtf8(
              (String) ref);
          condition_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <pre>
       * 情况
       * </pre>
       *
       * <code>optional string condition = 3;</code>
       */
      public Builder setCondition(
          String value) {
        // Rejects null; any other string, including an empty one, replaces the current condition.
        if (value == null) {
    throw new NullPointerException();
  }

        condition_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 情况
       * </pre>
       *
       * <code>optional string condition = 3;</code>
       */
      public Builder clearCondition() {

        // Resets condition to the empty default taken from the default instance.
        condition_ = getDefaultInstance().getCondition();
        onChanged();
        return this;
      }
      /**
       * <pre>
       * 情况
       * </pre>
       *
       * <code>optional string condition = 3;</code>
       */
      public Builder setConditionBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check, so all three byte setters accept exactly the bytes the parser would accept.
  checkByteStringIsUtf8(value);

        condition_ = value;
        onChanged();
        return this;
      }
      /**
       * Ignores the given set and returns this builder, in line with the message side, where
       * getUnknownFields always returns the empty set.
       */
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      /**
       * Likewise drops unknown fields offered for merging, so they never reach a built message.
       */
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    /**
     * Shared all-empty Info, created once when the class loads. newBuilder, toBuilder and
     * mergeFrom(Info) compare against it by identity to skip work.
     */
    private static final Info DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Info();
    }

    public static Info getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Parser behind every parseFrom overload and behind Rescues' nested reads through
     * Info.parser(); parsePartialFrom just runs the private stream constructor.
     */
    private static final Parser<Info>
        PARSER = new AbstractParser<Info>() {
      public Info parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Info(input, extensionRegistry);
      }
    };

    /**
     * Exposed so that other messages, such as Rescues when reading its repeated fields, can parse
     * Info values out of a sub-stream.
     */
    public static Parser<Info> parser() {
      return PARSER;
    }

    @Override
    public Parser<Info> getParserForType() {
      return PARSER;
    }

    public Info getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read view over five repeated Info lists. Each list has a whole-list getter, an indexed getter,
   * a count, and OrBuilder variants, which let a Builder hand out live nested builders rather than
   * only finished messages.
   */
  public interface RescuesOrBuilder extends
      MessageOrBuilder {

    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    List<Info> 
        getBrandList();
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    Info getBrand(int index);
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    int getBrandCount();
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    List<? extends InfoOrBuilder> 
        getBrandOrBuilderList();
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    InfoOrBuilder getBrandOrBuilder(
        int index);

    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    List<Info> 
        getWayRescueList();
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    Info getWayRescue(int index);
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    int getWayRescueCount();
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    List<? extends InfoOrBuilder> 
        getWayRescueOrBuilderList();
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    InfoOrBuilder getWayRescueOrBuilder(
        int index);

    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    List<Info> 
        getTireList();
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    Info getTire(int index);
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    int getTireCount();
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    List<? extends InfoOrBuilder> 
        getTireOrBuilderList();
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    InfoOrBuilder getTireOrBuilder(
        int index);

    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    List<Info> 
        getGiveOilList();
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    Info getGiveOil(int index);
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    int getGiveOilCount();
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    List<? extends InfoOrBuilder> 
        getGiveOilOrBuilderList();
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    InfoOrBuilder getGiveOilOrBuilder(
        int index);

    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    List<Info> 
        getInsuranceList();
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    Info getInsurance(int index);
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    int getInsuranceCount();
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    List<? extends InfoOrBuilder> 
        getInsuranceOrBuilderList();
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    InfoOrBuilder getInsuranceOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code Rescues}
   */
  public  static final class Rescues extends
      GeneratedMessageV3 implements
      RescuesOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use Rescues.newBuilder() to construct.
    private Rescues(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Every list starts as the shared immutable empty list, so a Rescues with no entries allocates
     * no ArrayList.
     */
    private Rescues() {
      brand_ = Collections.emptyList();
      wayRescue_ = Collections.emptyList();
      tire_ = Collections.emptyList();
      giveOil_ = Collections.emptyList();
      insurance_ = Collections.emptyList();
    }

    /**
     * As with Info, fields the parser skipped are not kept, so this is always the empty set.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * mutable_bitField0_ has one bit per list: 0x01 brand, 0x02 wayRescue, 0x04 tire, 0x08
     * giveOil, 0x10 insurance. The first time a field's tag appears, its shared empty list is
     * replaced by an ArrayList and the bit is set, so lists never seen in the input keep the
     * shared empty list.
     */
    private Rescues(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      int mutable_bitField0_ = 0;
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
            // 10 = (1 << 3) | 2: field 1, length-delimited. Each occurrence holds one Info, and
            // every occurrence appends, so entries keep their order in the stream.
            case 10: {
              // First brand entry: swap the immutable empty list for a growable one and record
              // that in bit 0x01, so later entries are appended to the same list.
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                brand_ = new ArrayList<Info>();
                mutable_bitField0_ |= 0x00000001;
              }
              // readMessage reads the length prefix and limits Info.parser() to that many bytes,
              // so a nested Info cannot read into the fields that follow it.
              brand_.add(
                  input.readMessage(Info.parser(), extensionRegistry));
              break;
            }
            // 18 = (2 << 3) | 2, the wayRescue list, created lazily under bit 0x02.
            case 18: {
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                wayRescue_ = new ArrayList<Info>();
                mutable_bitField0_ |= 0x00000002;
              }
              wayRescue_.add(
                  input.readMessage(Info.parser(), extensionRegistry));
              break;
            }
            // 26 = (3 << 3) | 2, the tire list, bit 0x04.
            case 26: {
              if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                tire_ = new ArrayList<Info>();
                mutable_bitField0_ |= 0x00000004;
              }
              tire_.add(
                  input.readMessage(Info.parser(), extensionRegistry));
              break;
            }
            // 34 = (4 << 3) | 2, the giveOil list, bit 0x08.
            case 34: {
              if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                giveOil_ = new ArrayList<Info>();
                mutable_bitField0_ |= 0x00000008;
              }
              giveOil_.add(
                  input.readMessage(Info.parser(), extensionRegistry));
              break;
            }
            // 42 = (5 << 3) | 2, the insurance list, bit 0x10.
            case 42: {
              if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                insurance_ = new ArrayList<Info>();
                mutable_bitField0_ |= 0x00000010;
              }
              insurance_.add(
                  input.readMessage(Info.parser(), extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Carries the partial message, whose lists the finally block below has already wrapped.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Wraps only the lists created during this parse; untouched lists are already the
        // immutable empty list. This runs on failure too, so a partial message handed out through
        // the exception also has read-only lists.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          brand_ = Collections.unmodifiableList(brand_);
        }
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          wayRescue_ = Collections.unmodifiableList(wayRescue_);
        }
        if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
          tire_ = Collections.unmodifiableList(tire_);
        }
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          giveOil_ = Collections.unmodifiableList(giveOil_);
        }
        if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
          insurance_ = Collections.unmodifiableList(insurance_);
        }
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RescuesProto.internal_static_Rescues_descriptor;
    }

    /**
     * Binds Brand, WayRescue, Tire, GiveOil and Insurance to their list accessors for reflective
     * access, on first use.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RescuesProto.internal_static_Rescues_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Rescues.class, Builder.class);
    }

    public static final int BRAND_FIELD_NUMBER = 1;
    /**
     * Read-only on every path shown: the shared empty list, a list wrapped by
     * Collections.unmodifiableList after parsing or in buildPartial, a list adopted from another
     * message, or the list produced by a field builder.
     */
    private List<Info> brand_;
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    public List<Info> getBrandList() {
      // Returns the stored list itself without copying; it is read-only, so callers cannot change
      // the message through it.
      return brand_;
    }
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    public List<? extends InfoOrBuilder> 
        getBrandOrBuilderList() {
      // The same list typed as InfoOrBuilder, since each Info already implements that view.
      return brand_;
    }
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    public int getBrandCount() {
      // Size of the stored list; 0 when the field was absent from the input.
      return brand_.size();
    }
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    public Info getBrand(int index) {
      // List.get throws IndexOutOfBoundsException for an index outside 0 to getBrandCount() - 1.
      return brand_.get(index);
    }
    /**
     * <pre>
     * 品牌
     * </pre>
     *
     * <code>repeated .Info brand = 1;</code>
     */
    public InfoOrBuilder getBrandOrBuilder(
        int index) {
      return brand_.get(index);
    }

    public static final int WAYRESCUE_FIELD_NUMBER = 2;
    private List<Info> wayRescue_;
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    public List<Info> getWayRescueList() {
      // Same direct return as getBrandList, for field 2.
      return wayRescue_;
    }
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    public List<? extends InfoOrBuilder> 
        getWayRescueOrBuilderList() {
      return wayRescue_;
    }
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    public int getWayRescueCount() {
      return wayRescue_.size();
    }
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    public Info getWayRescue(int index) {
      return wayRescue_.get(index);
    }
    /**
     * <pre>
     * 外出救援
     * </pre>
     *
     * <code>repeated .Info wayRescue = 2;</code>
     */
    public InfoOrBuilder getWayRescueOrBuilder(
        int index) {
      return wayRescue_.get(index);
    }

    public static final int TIRE_FIELD_NUMBER = 3;
    private List<Info> tire_;
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    public List<Info> getTireList() {
      // Direct return of the tire list, read-only like the others.
      return tire_;
    }
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    public List<? extends InfoOrBuilder> 
        getTireOrBuilderList() {
      return tire_;
    }
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    public int getTireCount() {
      return tire_.size();
    }
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    public Info getTire(int index) {
      return tire_.get(index);
    }
    /**
     * <pre>
     * 换胎
     * </pre>
     *
     * <code>repeated .Info tire = 3;</code>
     */
    public InfoOrBuilder getTireOrBuilder(
        int index) {
      return tire_.get(index);
    }

    public static final int GIVEOIL_FIELD_NUMBER = 4;
    private List<Info> giveOil_;
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    public List<Info> getGiveOilList() {
      // Direct return of the giveOil list.
      return giveOil_;
    }
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    public List<? extends InfoOrBuilder> 
        getGiveOilOrBuilderList() {
      return giveOil_;
    }
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    public int getGiveOilCount() {
      return giveOil_.size();
    }
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    public Info getGiveOil(int index) {
      return giveOil_.get(index);
    }
    /**
     * <pre>
     * 加油
     * </pre>
     *
     * <code>repeated .Info giveOil = 4;</code>
     */
    public InfoOrBuilder getGiveOilOrBuilder(
        int index) {
      return giveOil_.get(index);
    }

    public static final int INSURANCE_FIELD_NUMBER = 5;
    private List<Info> insurance_;
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    public List<Info> getInsuranceList() {
      // Direct return of the insurance list.
      return insurance_;
    }
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    public List<? extends InfoOrBuilder> 
        getInsuranceOrBuilderList() {
      return insurance_;
    }
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    public int getInsuranceCount() {
      return insurance_.size();
    }
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    public Info getInsurance(int index) {
      return insurance_.get(index);
    }
    /**
     * <code>repeated .Info insurance = 5;</code>
     */
    public InfoOrBuilder getInsuranceOrBuilder(
        int index) {
      return insurance_.get(index);
    }

    /**
     * Rescues has no required fields, and Info's own check always passes, so the nested entries
     * need no check and the cached answer becomes 1 on the first call.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes every entry of each list in field order, brand through insurance. Each entry becomes
     * its own tag plus a length-prefixed Info, so an empty list writes nothing and a list of three
     * entries writes three records with the same tag.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      for (int i = 0; i < brand_.size(); i++) {
        output.writeMessage(1, brand_.get(i));
      }
      for (int i = 0; i < wayRescue_.size(); i++) {
        output.writeMessage(2, wayRescue_.get(i));
      }
      for (int i = 0; i < tire_.size(); i++) {
        output.writeMessage(3, tire_.get(i));
      }
      for (int i = 0; i < giveOil_.size(); i++) {
        output.writeMessage(4, giveOil_.get(i));
      }
      for (int i = 0; i < insurance_.size(); i++) {
        output.writeMessage(5, insurance_.get(i));
      }
    }

    /**
     * computeMessageSize counts the tag, the length varint and the nested Info's own serialized
     * size. Example: one brand entry whose Info has only name "ab" (4 bytes) costs 1 + 1 + 4 = 6
     * bytes. The total is cached like Info's.
     */
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      for (int i = 0; i < brand_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, brand_.get(i));
      }
      for (int i = 0; i < wayRescue_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(2, wayRescue_.get(i));
      }
      for (int i = 0; i < tire_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, tire_.get(i));
      }
      for (int i = 0; i < giveOil_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(4, giveOil_.get(i));
      }
      for (int i = 0; i < insurance_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(5, insurance_.get(i));
      }
      memoizedSize = size;
      return size;
    }

    /**
     * Compares the lists element by element with Info.equals, so order counts: the same entries in
     * a different order are not equal.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof Rescues)) {
        return super.equals(obj);
      }
      Rescues other = (Rescues) obj;

      boolean result = true;
      result = result && getBrandList()
          .equals(other.getBrandList());
      result = result && getWayRescueList()
          .equals(other.getWayRescueList());
      result = result && getTireList()
          .equals(other.getTireList());
      result = result && getGiveOilList()
          .equals(other.getGiveOilList());
      result = result && getInsuranceList()
          .equals(other.getInsuranceList());
      return result;
    }

    /**
     * Empty lists are left out of the hash entirely, so a message whose lists are all empty hashes
     * only its descriptor and unknown fields. The result is cached as in Info.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      if (getBrandCount() > 0) {
        hash = (37 * hash) + BRAND_FIELD_NUMBER;
        hash = (53 * hash) + getBrandList().hashCode();
      }
      if (getWayRescueCount() > 0) {
        hash = (37 * hash) + WAYRESCUE_FIELD_NUMBER;
        hash = (53 * hash) + getWayRescueList().hashCode();
      }
      if (getTireCount() > 0) {
        hash = (37 * hash) + TIRE_FIELD_NUMBER;
        hash = (53 * hash) + getTireList().hashCode();
      }
      if (getGiveOilCount() > 0) {
        hash = (37 * hash) + GIVEOIL_FIELD_NUMBER;
        hash = (53 * hash) + getGiveOilList().hashCode();
      }
      if (getInsuranceCount() > 0) {
        hash = (37 * hash) + INSURANCE_FIELD_NUMBER;
        hash = (53 * hash) + getInsuranceList().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Same routing as Info's overloads: PARSER, then the stream constructor.
     */
    public static Rescues parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Rescues parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Rescues parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Rescues parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Rescues parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Rescues parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Length-prefixed read as in Info, for reading several Rescues from one stream.
     */
    public static Rescues parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static Rescues parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Rescues parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Rescues parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(Rescues prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * Skips the merge for the default instance, whose lists are all empty.
     */
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code Rescues}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        RescuesOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return RescuesProto.internal_static_Rescues_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return RescuesProto.internal_static_Rescues_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Rescues.class, Builder.class);
      }

      // Construct using com.android.cheyooh.Models.resuce.RescuesProto.Rescues.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library's alwaysUseFieldBuilders flag is on, all five lists move into field
       * builders at construction, which sends every list accessor below down its field-builder
       * branch.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
          getBrandFieldBuilder();
          getWayRescueFieldBuilder();
          getTireFieldBuilder();
          getGiveOilFieldBuilder();
          getInsuranceFieldBuilder();
        }
      }
      /**
       * Each list is reset in whichever mode it is in: plain-list mode restores the shared empty
       * list and clears its ownership bit, while field-builder mode clears the field builder,
       * which stays in place.
       */
      public Builder clear() {
        super.clear();
        if (brandBuilder_ == null) {
          brand_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          brandBuilder_.clear();
        }
        if (wayRescueBuilder_ == null) {
          wayRescue_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          wayRescueBuilder_.clear();
        }
        if (tireBuilder_ == null) {
          tire_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
        } else {
          tireBuilder_.clear();
        }
        if (giveOilBuilder_ == null) {
          giveOil_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
        } else {
          giveOilBuilder_.clear();
        }
        if (insuranceBuilder_ == null) {
          insurance_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000010);
        } else {
          insuranceBuilder_.clear();
        }
        return this;
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return RescuesProto.internal_static_Rescues_descriptor;
      }

      public Rescues getDefaultInstanceForType() {
        return Rescues.getDefaultInstance();
      }

      /**
       * Rescues.isInitialized always returns true, so this never throws and matches buildPartial.
       */
      public Rescues build() {
        Rescues result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * For a plain list whose ownership bit is set, wraps it as unmodifiable and clears the bit,
       * so the next edit in this builder copies into a new ArrayList instead of changing the list
       * the built message now holds.
       */
      public Rescues buildPartial() {
        Rescues result = new Rescues(this);
        int from_bitField0_ = bitField0_;
        if (brandBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // From here the built message and this builder share one read-only list; the cleared
            // bit forces the builder to copy before any change.
            brand_ = Collections.unmodifiableList(brand_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.brand_ = brand_;
        } else {
          // In field-builder mode the list is produced from the field builder's current messages
          // and nested builders.
          result.brand_ = brandBuilder_.build();
        }
        if (wayRescueBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            wayRescue_ = Collections.unmodifiableList(wayRescue_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.wayRescue_ = wayRescue_;
        } else {
          result.wayRescue_ = wayRescueBuilder_.build();
        }
        if (tireBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            tire_ = Collections.unmodifiableList(tire_);
            bitField0_ = (bitField0_ & ~0x00000004);
          }
          result.tire_ = tire_;
        } else {
          result.tire_ = tireBuilder_.build();
        }
        if (giveOilBuilder_ == null) {
          if (((bitField0_ & 0x00000008) == 0x00000008)) {
            giveOil_ = Collections.unmodifiableList(giveOil_);
            bitField0_ = (bitField0_ & ~0x00000008);
          }
          result.giveOil_ = giveOil_;
        } else {
          result.giveOil_ = giveOilBuilder_.build();
        }
        if (insuranceBuilder_ == null) {
          if (((bitField0_ & 0x00000010) == 0x00000010)) {
            insurance_ = Collections.unmodifiableList(insurance_);
            bitField0_ = (bitField0_ & ~0x00000010);
          }
          result.insurance_ = insurance_;
        } else {
          result.insurance_ = insuranceBuilder_.build();
        }
        onBuilt();
        return result;
      }

      public Builder clone() {
        return (Builder) super.clone();
      }
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.setField(field, value);
      }
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return (Builder) super.clearField(field);
      }
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return (Builder) super.clearOneof(oneof);
      }
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return (Builder) super.setRepeatedField(field, index, value);
      }
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return (Builder) super.addRepeatedField(field, value);
      }
      /**
       * Typed path for Rescues; any other message goes to the descriptor-based merge in the
       * superclass.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof Rescues) {
          return mergeFrom((Rescues)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Repeated fields are joined, not replaced: other's entries go after this builder's entries.
       * Example: brand [A] merged with other's brand [B, C] gives [A, B, C]. When this builder's
       * list is empty it adopts other's read-only list without copying and clears the ownership
       * bit, so a later edit copies first.
       */
      public Builder mergeFrom(Rescues other) {
        if (other == Rescues.getDefaultInstance()) return this;
        if (brandBuilder_ == null) {
          if (!other.brand_.isEmpty()) {
            if (brand_.isEmpty()) {
              // Adopting avoids a copy; the cleared bit records that the list belongs to other and
              // must not be changed in place.
              brand_ = other.brand_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              // Copies into a private ArrayList only when the bit shows the list is not yet owned,
              // then appends other's entries.
              ensureBrandIsMutable();
              brand_.addAll(other.brand_);
            }
            onChanged();
          }
        } else {
          if (!other.brand_.isEmpty()) {
            // An empty field builder is disposed of and replaced by other's list, which avoids
            // creating a builder per element. If alwaysUseFieldBuilders is set, a new field
            // builder is then made around the adopted list.
            if (brandBuilder_.isEmpty()) {
              brandBuilder_.dispose();
              brandBuilder_ = null;
              brand_ = other.brand_;
              bitField0_ = (bitField0_ & ~0x00000001);
              brandBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getBrandFieldBuilder() : null;
            } else {
              // A field builder that already holds entries appends other's messages after them.
              brandBuilder_.addAllMessages(other.brand_);
            }
          }
        }
        if (wayRescueBuilder_ == null) {
          if (!other.wayRescue_.isEmpty()) {
            if (wayRescue_.isEmpty()) {
              wayRescue_ = other.wayRescue_;
              bitField0_ = (bitField0_ & ~0x00000002);
            } else {
              ensureWayRescueIsMutable();
              wayRescue_.addAll(other.wayRescue_);
            }
            onChanged();
          }
        } else {
          if (!other.wayRescue_.isEmpty()) {
            if (wayRescueBuilder_.isEmpty()) {
              wayRescueBuilder_.dispose();
              wayRescueBuilder_ = null;
              wayRescue_ = other.wayRescue_;
              bitField0_ = (bitField0_ & ~0x00000002);
              wayRescueBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getWayRescueFieldBuilder() : null;
            } else {
              wayRescueBuilder_.addAllMessages(other.wayRescue_);
            }
          }
        }
        if (tireBuilder_ == null) {
          if (!other.tire_.isEmpty()) {
            if (tire_.isEmpty()) {
              tire_ = other.tire_;
              bitField0_ = (bitField0_ & ~0x00000004);
            } else {
              ensureTireIsMutable();
              tire_.addAll(other.tire_);
            }
            onChanged();
          }
        } else {
          if (!other.tire_.isEmpty()) {
            if (tireBuilder_.isEmpty()) {
              tireBuilder_.dispose();
              tireBuilder_ = null;
              tire_ = other.tire_;
              bitField0_ = (bitField0_ & ~0x00000004);
              tireBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getTireFieldBuilder() : null;
            } else {
              tireBuilder_.addAllMessages(other.tire_);
            }
          }
        }
        if (giveOilBuilder_ == null) {
          if (!other.giveOil_.isEmpty()) {
            if (giveOil_.isEmpty()) {
              giveOil_ = other.giveOil_;
              bitField0_ = (bitField0_ & ~0x00000008);
            } else {
              ensureGiveOilIsMutable();
              giveOil_.addAll(other.giveOil_);
            }
            onChanged();
          }
        } else {
          if (!other.giveOil_.isEmpty()) {
            if (giveOilBuilder_.isEmpty()) {
              giveOilBuilder_.dispose();
              giveOilBuilder_ = null;
              giveOil_ = other.giveOil_;
              bitField0_ = (bitField0_ & ~0x00000008);
              giveOilBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getGiveOilFieldBuilder() : null;
            } else {
              giveOilBuilder_.addAllMessages(other.giveOil_);
            }
          }
        }
        if (insuranceBuilder_ == null) {
          if (!other.insurance_.isEmpty()) {
            if (insurance_.isEmpty()) {
              insurance_ = other.insurance_;
              bitField0_ = (bitField0_ & ~0x00000010);
            } else {
              ensureInsuranceIsMutable();
              insurance_.addAll(other.insurance_);
            }
            onChanged();
          }
        } else {
          if (!other.insurance_.isEmpty()) {
            if (insuranceBuilder_.isEmpty()) {
              insuranceBuilder_.dispose();
              insuranceBuilder_ = null;
              insurance_ = other.insurance_;
              bitField0_ = (bitField0_ & ~0x00000010);
              insuranceBuilder_ = 
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getInsuranceFieldBuilder() : null;
            } else {
              insuranceBuilder_.addAllMessages(other.insurance_);
            }
          }
        }
        onChanged();
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      /**
       * Same parse-then-merge flow as Info.Builder: if parsing fails, what was read is still
       * merged before the exception leaves this method.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Rescues parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Rescues) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Ownership bits with the same layout as the parser's. A set bit means that list is a
       * private ArrayList this builder may change in place; a clear bit means it may be shared,
       * the empty list or another message's list, and must be copied before any change.
       */
      private int bitField0_;

      /**
       * Used only while brandBuilder_ is null; getBrandFieldBuilder hands the list to the field
       * builder and then sets this to null.
       */
      private List<Info> brand_ =
        Collections.emptyList();
      /**
       * Copy-on-write step. Example: after mergeFrom adopts another message's two-entry list, the
       * first addBrand copies both entries into a new ArrayList, sets bit 0x01 and appends,
       * leaving the other message's list untouched.
       */
      private void ensureBrandIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          brand_ = new ArrayList<Info>(brand_);
          bitField0_ |= 0x00000001;
         }
      }

      /**
       * Null until a nested builder is needed; once created it holds the list, and every brand
       * accessor passes through to it.
       */
      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> brandBuilder_;

      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public List<Info> getBrandList() {
        // Returns a read-only view of the builder's current list rather than a copy.
        if (brandBuilder_ == null) {
          return Collections.unmodifiableList(brand_);
        } else {
          return brandBuilder_.getMessageList();
        }
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public int getBrandCount() {
        if (brandBuilder_ == null) {
          return brand_.size();
        } else {
          return brandBuilder_.getCount();
        }
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Info getBrand(int index) {
        if (brandBuilder_ == null) {
          return brand_.get(index);
        } else {
          return brandBuilder_.getMessage(index);
        }
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder setBrand(
          int index, Info value) {
        // Replaces the entry at index, which must lie within 0 to count - 1. In plain-list mode
        // null is refused here before the list is copied or changed.
        if (brandBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureBrandIsMutable();
          brand_.set(index, value);
          onChanged();
        } else {
          brandBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder setBrand(
          int index, Info.Builder builderForValue) {
        // Builds the given Info.Builder right away, so later changes to that builder do not reach
        // the stored entry.
        if (brandBuilder_ == null) {
          ensureBrandIsMutable();
          brand_.set(index, builderForValue.build());
          onChanged();
        } else {
          brandBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder addBrand(Info value) {
        // Appends one entry; in plain-list mode null is refused before the list is made mutable.
        if (brandBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureBrandIsMutable();
          brand_.add(value);
          onChanged();
        } else {
          brandBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder addBrand(
          int index, Info value) {
        // Inserts before index and shifts later entries up; an index equal to the count appends.
        if (brandBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureBrandIsMutable();
          brand_.add(index, value);
          onChanged();
        } else {
          brandBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder addBrand(
          Info.Builder builderForValue) {
        // Stores a built snapshot of the given builder, as in setBrand.
        if (brandBuilder_ == null) {
          ensureBrandIsMutable();
          brand_.add(builderForValue.build());
          onChanged();
        } else {
          brandBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder addBrand(
          int index, Info.Builder builderForValue) {
        if (brandBuilder_ == null) {
          ensureBrandIsMutable();
          brand_.add(index, builderForValue.build());
          onChanged();
        } else {
          brandBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder addAllBrand(
          Iterable<? extends Info> values) {
        // AbstractMessageLite.Builder.addAll appends every element of values in order and refuses
        // null elements with NullPointerException.
        if (brandBuilder_ == null) {
          ensureBrandIsMutable();
          AbstractMessageLite.Builder.addAll(
              values, brand_);
          onChanged();
        } else {
          brandBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder clearBrand() {
        // Drops the list rather than emptying it in place, so a list shared with an earlier built
        // message is not changed.
        if (brandBuilder_ == null) {
          brand_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          brandBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Builder removeBrand(int index) {
        // Copies first when the list is shared, so removing an entry never changes a list that a
        // built message or another message still holds.
        if (brandBuilder_ == null) {
          ensureBrandIsMutable();
          brand_.remove(index);
          onChanged();
        } else {
          brandBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Info.Builder getBrandBuilder(
          int index) {
        // Moves this list into field-builder mode for the rest of this builder's life and returns
        // a live builder for one entry; edits made through it appear in the next build.
        return getBrandFieldBuilder().getBuilder(index);
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public InfoOrBuilder getBrandOrBuilder(
          int index) {
        // Returns the stored Info in plain-list mode, or the entry's live builder if one has been
        // handed out.
        if (brandBuilder_ == null) {
          return brand_.get(index);  } else {
          return brandBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public List<? extends InfoOrBuilder> 
           getBrandOrBuilderList() {
        // In field-builder mode the list may mix finished messages and live builders, hence the
        // InfoOrBuilder element type.
        if (brandBuilder_ != null) {
          return brandBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(brand_);
        }
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Info.Builder addBrandBuilder() {
        // Appends an empty Info entry and returns its builder for editing in place.
        return getBrandFieldBuilder().addBuilder(
            Info.getDefaultInstance());
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public Info.Builder addBrandBuilder(
          int index) {
        // Inserts an empty entry before index and returns its builder.
        return getBrandFieldBuilder().addBuilder(
            index, Info.getDefaultInstance());
      }
      /**
       * <pre>
       * 品牌
       * </pre>
       *
       * <code>repeated .Info brand = 1;</code>
       */
      public List<Info.Builder> 
           getBrandBuilderList() {
        return getBrandFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder from the current list, passing the 0x01 ownership bit so it
       * knows whether it may change that list or must copy it, plus this builder as parent so
       * nested edits report back through onChanged. brand_ is then set to null so nothing reads a
       * stale list.
       */
      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> 
          getBrandFieldBuilder() {
        if (brandBuilder_ == null) {
          brandBuilder_ = new RepeatedFieldBuilderV3<
              Info, Info.Builder, InfoOrBuilder>(
                  brand_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          brand_ = null;
        }
        return brandBuilder_;
      }

      /**
       * Same plain-list scheme as brand_, under ownership bit 0x02.
       */
      private List<Info> wayRescue_ =
        Collections.emptyList();
      /**
       * Copy-on-write for wayRescue, keyed on bit 0x02.
       */
      private void ensureWayRescueIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          wayRescue_ = new ArrayList<Info>(wayRescue_);
          bitField0_ |= 0x00000002;
         }
      }

      /**
       * Once created, takes over the wayRescue list exactly as brandBuilder_ does for brand.
       */
      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> wayRescueBuilder_;

      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public List<Info> getWayRescueList() {
        if (wayRescueBuilder_ == null) {
          return Collections.unmodifiableList(wayRescue_);
        } else {
          return wayRescueBuilder_.getMessageList();
        }
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public int getWayRescueCount() {
        if (wayRescueBuilder_ == null) {
          return wayRescue_.size();
        } else {
          return wayRescueBuilder_.getCount();
        }
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Info getWayRescue(int index) {
        if (wayRescueBuilder_ == null) {
          return wayRescue_.get(index);
        } else {
          return wayRescueBuilder_.getMessage(index);
        }
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder setWayRescue(
          int index, Info value) {
        if (wayRescueBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureWayRescueIsMutable();
          wayRescue_.set(index, value);
          onChanged();
        } else {
          wayRescueBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder setWayRescue(
          int index, Info.Builder builderForValue) {
        // Stores a built snapshot of the given builder at index; later edits to that builder are
        // not seen.
        if (wayRescueBuilder_ == null) {
          ensureWayRescueIsMutable();
          wayRescue_.set(index, builderForValue.build());
          onChanged();
        } else {
          wayRescueBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder addWayRescue(Info value) {
        if (wayRescueBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureWayRescueIsMutable();
          wayRescue_.add(value);
          onChanged();
        } else {
          wayRescueBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder addWayRescue(
          int index, Info value) {
        if (wayRescueBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureWayRescueIsMutable();
          wayRescue_.add(index, value);
          onChanged();
        } else {
          wayRescueBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder addWayRescue(
          Info.Builder builderForValue) {
        if (wayRescueBuilder_ == null) {
          ensureWayRescueIsMutable();
          wayRescue_.add(builderForValue.build());
          onChanged();
        } else {
          wayRescueBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder addWayRescue(
          int index, Info.Builder builderForValue) {
        if (wayRescueBuilder_ == null) {
          ensureWayRescueIsMutable();
          wayRescue_.add(index, builderForValue.build());
          onChanged();
        } else {
          wayRescueBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder addAllWayRescue(
          Iterable<? extends Info> values) {
        // Makes the list private first, then appends every element of values and refuses null
        // elements.
        if (wayRescueBuilder_ == null) {
          ensureWayRescueIsMutable();
          AbstractMessageLite.Builder.addAll(
              values, wayRescue_);
          onChanged();
        } else {
          wayRescueBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder clearWayRescue() {
        if (wayRescueBuilder_ == null) {
          wayRescue_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
        } else {
          wayRescueBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Builder removeWayRescue(int index) {
        if (wayRescueBuilder_ == null) {
          // Removal after copy-on-write, so an adopted list from another message stays unchanged.
          ensureWayRescueIsMutable();
          wayRescue_.remove(index);
          onChanged();
        } else {
          wayRescueBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Info.Builder getWayRescueBuilder(
          int index) {
        return getWayRescueFieldBuilder().getBuilder(index);
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public InfoOrBuilder getWayRescueOrBuilder(
          int index) {
        if (wayRescueBuilder_ == null) {
          return wayRescue_.get(index);  } else {
          return wayRescueBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public List<? extends InfoOrBuilder> 
           getWayRescueOrBuilderList() {
        if (wayRescueBuilder_ != null) {
          return wayRescueBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(wayRescue_);
        }
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Info.Builder addWayRescueBuilder() {
        return getWayRescueFieldBuilder().addBuilder(
            Info.getDefaultInstance());
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public Info.Builder addWayRescueBuilder(
          int index) {
        return getWayRescueFieldBuilder().addBuilder(
            index, Info.getDefaultInstance());
      }
      /**
       * <pre>
       * 外出救援
       * </pre>
       *
       * <code>repeated .Info wayRescue = 2;</code>
       */
      public List<Info.Builder> 
           getWayRescueBuilderList() {
        return getWayRescueFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> 
          getWayRescueFieldBuilder() {
        if (wayRescueBuilder_ == null) {
          // Hands over the list and its 0x02 ownership bit, then clears wayRescue_.
          wayRescueBuilder_ = new RepeatedFieldBuilderV3<
              Info, Info.Builder, InfoOrBuilder>(
                  wayRescue_,
                  ((bitField0_ & 0x00000002) == 0x00000002),
                  getParentForChildren(),
                  isClean());
          wayRescue_ = null;
        }
        return wayRescueBuilder_;
      }

      /**
       * Plain-list storage for tire, ownership bit 0x04.
       */
      private List<Info> tire_ =
        Collections.emptyList();
      /**
       * Copies the tire list into a private ArrayList the first time it is changed while shared.
       */
      private void ensureTireIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
          tire_ = new ArrayList<Info>(tire_);
          bitField0_ |= 0x00000004;
         }
      }

      /**
       * Field builder for tire; null until a nested builder is first requested.
       */
      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> tireBuilder_;

      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public List<Info> getTireList() {
        if (tireBuilder_ == null) {
          return Collections.unmodifiableList(tire_);
        } else {
          return tireBuilder_.getMessageList();
        }
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public int getTireCount() {
        if (tireBuilder_ == null) {
          return tire_.size();
        } else {
          return tireBuilder_.getCount();
        }
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Info getTire(int index) {
        if (tireBuilder_ == null) {
          return tire_.get(index);
        } else {
          return tireBuilder_.getMessage(index);
        }
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder setTire(
          int index, Info value) {
        // Index must lie within the current list; null is refused in plain-list mode.
        if (tireBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTireIsMutable();
          tire_.set(index, value);
          onChanged();
        } else {
          tireBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder setTire(
          int index, Info.Builder builderForValue) {
        if (tireBuilder_ == null) {
          ensureTireIsMutable();
          tire_.set(index, builderForValue.build());
          onChanged();
        } else {
          tireBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder addTire(Info value) {
        if (tireBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTireIsMutable();
          tire_.add(value);
          onChanged();
        } else {
          tireBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder addTire(
          int index, Info value) {
        if (tireBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTireIsMutable();
          tire_.add(index, value);
          onChanged();
        } else {
          tireBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder addTire(
          Info.Builder builderForValue) {
        if (tireBuilder_ == null) {
          ensureTireIsMutable();
          tire_.add(builderForValue.build());
          onChanged();
        } else {
          tireBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder addTire(
          int index, Info.Builder builderForValue) {
        if (tireBuilder_ == null) {
          ensureTireIsMutable();
          tire_.add(index, builderForValue.build());
          onChanged();
        } else {
          tireBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder addAllTire(
          Iterable<? extends Info> values) {
        // Bulk append for tire after making the list private.
        if (tireBuilder_ == null) {
          ensureTireIsMutable();
          AbstractMessageLite.Builder.addAll(
              values, tire_);
          onChanged();
        } else {
          tireBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder clearTire() {
        if (tireBuilder_ == null) {
          tire_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
          onChanged();
        } else {
          tireBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Builder removeTire(int index) {
        if (tireBuilder_ == null) {
          ensureTireIsMutable();
          tire_.remove(index);
          onChanged();
        } else {
          tireBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Info.Builder getTireBuilder(
          int index) {
        return getTireFieldBuilder().getBuilder(index);
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public InfoOrBuilder getTireOrBuilder(
          int index) {
        if (tireBuilder_ == null) {
          return tire_.get(index);  } else {
          return tireBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public List<? extends InfoOrBuilder> 
           getTireOrBuilderList() {
        if (tireBuilder_ != null) {
          return tireBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(tire_);
        }
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Info.Builder addTireBuilder() {
        return getTireFieldBuilder().addBuilder(
            Info.getDefaultInstance());
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public Info.Builder addTireBuilder(
          int index) {
        return getTireFieldBuilder().addBuilder(
            index, Info.getDefaultInstance());
      }
      /**
       * <pre>
       * 换胎
       * </pre>
       *
       * <code>repeated .Info tire = 3;</code>
       */
      public List<Info.Builder> 
           getTireBuilderList() {
        return getTireFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> 
          getTireFieldBuilder() {
        if (tireBuilder_ == null) {
          // Hands over the tire list with its 0x04 ownership bit, then clears tire_.
          tireBuilder_ = new RepeatedFieldBuilderV3<
              Info, Info.Builder, InfoOrBuilder>(
                  tire_,
                  ((bitField0_ & 0x00000004) == 0x00000004),
                  getParentForChildren(),
                  isClean());
          tire_ = null;
        }
        return tireBuilder_;
      }

      /**
       * Plain-list storage for giveOil, ownership bit 0x08.
       */
      private List<Info> giveOil_ =
        Collections.emptyList();
      /**
       * Copies the giveOil list before its first change while shared.
       */
      private void ensureGiveOilIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
          giveOil_ = new ArrayList<Info>(giveOil_);
          bitField0_ |= 0x00000008;
         }
      }

      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> giveOilBuilder_;

      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public List<Info> getGiveOilList() {
        if (giveOilBuilder_ == null) {
          return Collections.unmodifiableList(giveOil_);
        } else {
          return giveOilBuilder_.getMessageList();
        }
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public int getGiveOilCount() {
        if (giveOilBuilder_ == null) {
          return giveOil_.size();
        } else {
          return giveOilBuilder_.getCount();
        }
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Info getGiveOil(int index) {
        if (giveOilBuilder_ == null) {
          return giveOil_.get(index);
        } else {
          return giveOilBuilder_.getMessage(index);
        }
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder setGiveOil(
          int index, Info value) {
        // Replaces one giveOil entry; same index and null rules as setBrand.
        if (giveOilBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureGiveOilIsMutable();
          giveOil_.set(index, value);
          onChanged();
        } else {
          giveOilBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder setGiveOil(
          int index, Info.Builder builderForValue) {
        if (giveOilBuilder_ == null) {
          ensureGiveOilIsMutable();
          giveOil_.set(index, builderForValue.build());
          onChanged();
        } else {
          giveOilBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder addGiveOil(Info value) {
        if (giveOilBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureGiveOilIsMutable();
          giveOil_.add(value);
          onChanged();
        } else {
          giveOilBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder addGiveOil(
          int index, Info value) {
        if (giveOilBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureGiveOilIsMutable();
          giveOil_.add(index, value);
          onChanged();
        } else {
          giveOilBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder addGiveOil(
          Info.Builder builderForValue) {
        if (giveOilBuilder_ == null) {
          ensureGiveOilIsMutable();
          giveOil_.add(builderForValue.build());
          onChanged();
        } else {
          giveOilBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder addGiveOil(
          int index, Info.Builder builderForValue) {
        if (giveOilBuilder_ == null) {
          ensureGiveOilIsMutable();
          giveOil_.add(index, builderForValue.build());
          onChanged();
        } else {
          giveOilBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder addAllGiveOil(
          Iterable<? extends Info> values) {
        if (giveOilBuilder_ == null) {
          ensureGiveOilIsMutable();
          AbstractMessageLite.Builder.addAll(
              values, giveOil_);
          onChanged();
        } else {
          giveOilBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder clearGiveOil() {
        // Swaps in the shared empty list and clears bit 0x08, leaving any list held by a built
        // message alone.
        if (giveOilBuilder_ == null) {
          giveOil_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
          onChanged();
        } else {
          giveOilBuilder_.clear();
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Builder removeGiveOil(int index) {
        if (giveOilBuilder_ == null) {
          ensureGiveOilIsMutable();
          giveOil_.remove(index);
          onChanged();
        } else {
          giveOilBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Info.Builder getGiveOilBuilder(
          int index) {
        return getGiveOilFieldBuilder().getBuilder(index);
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public InfoOrBuilder getGiveOilOrBuilder(
          int index) {
        if (giveOilBuilder_ == null) {
          return giveOil_.get(index);  } else {
          return giveOilBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public List<? extends InfoOrBuilder> 
           getGiveOilOrBuilderList() {
        if (giveOilBuilder_ != null) {
          return giveOilBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(giveOil_);
        }
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Info.Builder addGiveOilBuilder() {
        return getGiveOilFieldBuilder().addBuilder(
            Info.getDefaultInstance());
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public Info.Builder addGiveOilBuilder(
          int index) {
        return getGiveOilFieldBuilder().addBuilder(
            index, Info.getDefaultInstance());
      }
      /**
       * <pre>
       * 加油
       * </pre>
       *
       * <code>repeated .Info giveOil = 4;</code>
       */
      public List<Info.Builder> 
           getGiveOilBuilderList() {
        return getGiveOilFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> 
          getGiveOilFieldBuilder() {
        if (giveOilBuilder_ == null) {
          // Hands over the giveOil list with its 0x08 ownership bit, then clears giveOil_.
          giveOilBuilder_ = new RepeatedFieldBuilderV3<
              Info, Info.Builder, InfoOrBuilder>(
                  giveOil_,
                  ((bitField0_ & 0x00000008) == 0x00000008),
                  getParentForChildren(),
                  isClean());
          giveOil_ = null;
        }
        return giveOilBuilder_;
      }

      /**
       * Plain-list storage for insurance, ownership bit 0x10, the last of the five.
       */
      private List<Info> insurance_ =
        Collections.emptyList();
      /**
       * Copies the insurance list before its first change while shared.
       */
      private void ensureInsuranceIsMutable() {
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
          insurance_ = new ArrayList<Info>(insurance_);
          bitField0_ |= 0x00000010;
         }
      }

      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> insuranceBuilder_;

      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public List<Info> getInsuranceList() {
        if (insuranceBuilder_ == null) {
          return Collections.unmodifiableList(insurance_);
        } else {
          return insuranceBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public int getInsuranceCount() {
        if (insuranceBuilder_ == null) {
          return insurance_.size();
        } else {
          return insuranceBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Info getInsurance(int index) {
        if (insuranceBuilder_ == null) {
          return insurance_.get(index);
        } else {
          return insuranceBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder setInsurance(
          int index, Info value) {
        // Replaces one insurance entry at a valid index; null refused in plain-list mode.
        if (insuranceBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureInsuranceIsMutable();
          insurance_.set(index, value);
          onChanged();
        } else {
          insuranceBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder setInsurance(
          int index, Info.Builder builderForValue) {
        if (insuranceBuilder_ == null) {
          ensureInsuranceIsMutable();
          insurance_.set(index, builderForValue.build());
          onChanged();
        } else {
          insuranceBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder addInsurance(Info value) {
        if (insuranceBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureInsuranceIsMutable();
          insurance_.add(value);
          onChanged();
        } else {
          insuranceBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder addInsurance(
          int index, Info value) {
        if (insuranceBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureInsuranceIsMutable();
          insurance_.add(index, value);
          onChanged();
        } else {
          insuranceBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder addInsurance(
          Info.Builder builderForValue) {
        if (insuranceBuilder_ == null) {
          ensureInsuranceIsMutable();
          insurance_.add(builderForValue.build());
          onChanged();
        } else {
          insuranceBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder addInsurance(
          int index, Info.Builder builderForValue) {
        if (insuranceBuilder_ == null) {
          ensureInsuranceIsMutable();
          insurance_.add(index, builderForValue.build());
          onChanged();
        } else {
          insuranceBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder addAllInsurance(
          Iterable<? extends Info> values) {
        // Bulk append for insurance after making the list private.
        if (insuranceBuilder_ == null) {
          ensureInsuranceIsMutable();
          AbstractMessageLite.Builder.addAll(
              values, insurance_);
          onChanged();
        } else {
          insuranceBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder clearInsurance() {
        if (insuranceBuilder_ == null) {
          insurance_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000010);
          onChanged();
        } else {
          insuranceBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Builder removeInsurance(int index) {
        if (insuranceBuilder_ == null) {
          ensureInsuranceIsMutable();
          insurance_.remove(index);
          onChanged();
        } else {
          insuranceBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Info.Builder getInsuranceBuilder(
          int index) {
        return getInsuranceFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public InfoOrBuilder getInsuranceOrBuilder(
          int index) {
        if (insuranceBuilder_ == null) {
          return insurance_.get(index);  } else {
          return insuranceBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public List<? extends InfoOrBuilder> 
           getInsuranceOrBuilderList() {
        if (insuranceBuilder_ != null) {
          return insuranceBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(insurance_);
        }
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Info.Builder addInsuranceBuilder() {
        return getInsuranceFieldBuilder().addBuilder(
            Info.getDefaultInstance());
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public Info.Builder addInsuranceBuilder(
          int index) {
        return getInsuranceFieldBuilder().addBuilder(
            index, Info.getDefaultInstance());
      }
      /**
       * <code>repeated .Info insurance = 5;</code>
       */
      public List<Info.Builder> 
           getInsuranceBuilderList() {
        return getInsuranceFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilderV3<
          Info, Info.Builder, InfoOrBuilder> 
          getInsuranceFieldBuilder() {
        if (insuranceBuilder_ == null) {
          // Hands over the insurance list with its 0x10 ownership bit, then clears insurance_.
          insuranceBuilder_ = new RepeatedFieldBuilderV3<
              Info, Info.Builder, InfoOrBuilder>(
                  insurance_,
                  ((bitField0_ & 0x00000010) == 0x00000010),
                  getParentForChildren(),
                  isClean());
          insurance_ = null;
        }
        return insuranceBuilder_;
      }
      /**
       * Ignores the given set, matching getUnknownFields on the message, which always returns the
       * empty set.
       */
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

      /**
       * Drops unknown fields offered for merging, as Info.Builder does.
       */
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return this;
      }

    }

    /**
     * Shared Rescues with all five lists empty, created once at class load; toBuilder and
     * mergeFrom(Rescues) compare against it by identity.
     */
    private static final Rescues DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Rescues();
    }

    public static Rescues getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Parser behind every Rescues parseFrom overload; parsePartialFrom runs the private stream
     * constructor.
     */
    private static final Parser<Rescues>
        PARSER = new AbstractParser<Rescues>() {
      public Rescues parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Rescues(input, extensionRegistry);
      }
    };

    /**
     * Exposed for code that parses Rescues through the generic Parser interface.
     */
    public static Parser<Rescues> parser() {
      return PARSER;
    }

    @Override
    public Parser<Rescues> getParserForType() {
      return PARSER;
    }

    public Rescues getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * These four static fields are set once by the static initializer below and read by both message
   * types' getDescriptor and accessor-table methods.
   */
  private static final Descriptors.Descriptor
    internal_static_Info_descriptor;
  private static final
    GeneratedMessageV3.FieldAccessorTable
      internal_static_Info_fieldAccessorTable;
  private static final Descriptors.Descriptor
    internal_static_Rescues_descriptor;
  private static final
    GeneratedMessageV3.FieldAccessorTable
      internal_static_Rescues_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because it is assigned inside the assigner callback, not directly in the
   * initializer.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized description of the proto file, split into string pieces; the library reads it to
    // build the file descriptor, and nothing in this class reads it directly.
    String[] descriptorData = {
      "\n\022RescuesProto.proto\"6\n\004Info\022\014\n\004name\030\001 \001"
      + "(\t\022\r\n\005phone\030\002 \001(\t\022\021\n\tcondition\030\003 \001(\t\"\200\001"
      + "\n\007Rescues\022\024\n\005brand\030\001 \003(\0132\005.Info\022\030\n\twayR"
      + "escue\030\002 \003(\0132\005.Info\022\023\n\004tire\030\003 \003(\0132\005.Info"
      + "\022\026\n\007giveOil\030\004 \003(\0132\005.Info\022\030\n\tinsurance\030\005 "
      + "\003(\0132\005.Infob\006proto3"
    };
    // Callback through which the library hands back the built FileDescriptor; it stores the result
    // in descriptor and returns null, so no extension registry is supplied.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The empty array is the list of other proto files this descriptor depends on, so it is built
    // from descriptorData alone.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // Index 0 of the message types is taken as Info and index 1 as Rescues; both indexes must
    // match the order of the messages in descriptorData.
    internal_static_Info_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are the field names with a capital first letter; FieldAccessorTable uses them to
    // find getName, setName and the other accessors reflectively, in field-number order.
    internal_static_Info_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_Info_descriptor,
        new String[] { "Name", "Phone", "Condition", });
    internal_static_Rescues_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Binds the five list accessors for Rescues in field-number order, brand through insurance.
    internal_static_Rescues_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_Rescues_descriptor,
        new String[] { "Brand", "WayRescue", "Tire", "GiveOil", "Insurance", });
  }

}
