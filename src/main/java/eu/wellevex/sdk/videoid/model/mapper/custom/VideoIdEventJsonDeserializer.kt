/*
 * Builds a VideoIdEvent from a JSON object by reading its id, name, time and ack fields, then
 * choosing how to parse its data field from the event name. The name is looked up first in a table
 * of classes and then in a table of reflected types. Both tables are filled at construction, and
 * subclasses can add pairs to them through the two open hooks. Primitive data is kept as a string,
 * and object data whose name is in neither table fails the whole parse.
 */
package eu.wellevex.sdk.videoid.model.mapper.custom

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import eu.wellevex.sdk.domain.model.videoid.event.notification.crud.Notification
import eu.wellevex.sdk.videoid.adhoc.model.FrameCaptureStart
import eu.wellevex.sdk.videoid.control.model.CameraSwitch
import eu.wellevex.sdk.videoid.control.model.Flash
import eu.wellevex.sdk.videoid.control.model.scan.ScanFrameRequest
import eu.wellevex.sdk.videoid.model.HighLights
import eu.wellevex.sdk.videoid.model.MediaTurnOff
import eu.wellevex.sdk.videoid.model.MediaTurnOn
import eu.wellevex.sdk.videoid.model.NFCRead
import eu.wellevex.sdk.videoid.model.RoiHighlight
import eu.wellevex.sdk.videoid.model.RoiShow
import eu.wellevex.sdk.videoid.model.ServerTerms
import eu.wellevex.sdk.videoid.model.StatsReportScheduler
import eu.wellevex.sdk.videoid.model.StreamStart
import eu.wellevex.sdk.videoid.model.UnusedDataEvent
import eu.wellevex.sdk.videoid.model.VideoIdCompleted
import eu.wellevex.sdk.videoid.model.VideoIdError
import eu.wellevex.sdk.videoid.model.VideoIdEvent
import eu.wellevex.sdk.videoid.model.compose.ClassPhase
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Open so that subclasses can add event names by overriding extraClasses and extraTypes.
 */
open class VideoIdEventJsonDeserializer : JsonDeserializer<VideoIdEvent> {

    /**
     * Maps each event name to the class its data is parsed into; several names share a class, such
     * as the four Failed events that all produce VideoIdError.
     */
    private val classes : MutableMap<String, KClass<*>> = hashMapOf(
        Pair("Server.Terms", ServerTerms::class),
        Pair("ScanFrame.Requested", ScanFrameRequest::class),
        Pair("Phase.Start", ClassPhase::class),
        Pair("Phase.Complete", ClassPhase::class),
        Pair("Roi.Show", RoiShow::class),
        Pair("Roi.Clear", UnusedDataEvent::class),
        Pair("Roi.Highlight", RoiHighlight::class),
        Pair("VideoID.Failed", VideoIdError::class),
        Pair("VideoScan.Failed", VideoIdError::class),
        Pair("SmileID.Failed", VideoIdError::class),
        Pair("CertID.Failed", VideoIdError::class),
        Pair("VideoID.Completed", VideoIdCompleted::class),
        Pair("VideoScan.Completed", VideoIdCompleted::class),
        Pair("SmileID.Completed", VideoIdCompleted::class),
        Pair("CertID.Completed", VideoIdCompleted::class),
        Pair("DocumentSide.Scanned", UnusedDataEvent::class),
        Pair("Face.Scanned", UnusedDataEvent::class),
        Pair("SmileID.Scanned", UnusedDataEvent::class),
        Pair("Notification.Show", Notification::class),
        Pair("Flash.On", Flash::class),
        Pair("Flash.Off", Any::class),
        Pair("Highlight.Show", HighLights::class),
        Pair("Highlight.Clear", UnusedDataEvent::class),
        Pair("MediaSource.TurnOn", MediaTurnOn::class),
        Pair("MediaSource.TurnOff", MediaTurnOff::class),
        Pair("Camera.Switch", CameraSwitch::class),
        Pair("Stream.Start", StreamStart::class),
        Pair("Stream.Stop", UnusedDataEvent::class),
        Pair("NFC.Read", NFCRead::class),
        Pair("StreamStats.Start", StatsReportScheduler::class),
        Pair("StreamStats.Stop", UnusedDataEvent::class),
        Pair("FrameCapture.Start", FrameCaptureStart::class),
        Pair("FrameCapture.Stop", UnusedDataEvent::class),
        Pair("SmileID.Started", UnusedDataEvent::class),
        Pair("VideoScan.Started", UnusedDataEvent::class),
        Pair("VideoID.Started", UnusedDataEvent::class)
    ).apply {
        // Runs during superclass field initialisation, so an override of extraClasses is called
        // before the subclass's own fields are set and must not read them; a pair whose name
        // already exists replaces the built-in class.
        putAll(extraClasses())
    }

    /**
     * Holds names whose data needs a full reflected Type, such as a generic collection, which a
     * KClass cannot express; it is consulted only for names missing from classes.
     */
    private val types : Map<String, Type> = HashMap<String, Type>().apply {
        putAll(extraTypes())
    }

    /**
     * A default Gson without this deserializer registered, so data models are parsed by plain
     * reflection and this method is not re-entered.
     */
    private val gson: Gson = Gson()

    /**
     * Expects json to be an object, since asJsonObject throws IllegalStateException otherwise;
     * typeOfT and context are not used.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): VideoIdEvent {
        json.asJsonObject.apply {

            // All four header fields are required: if one is missing, get returns null and the
            // accessor throws, and a value of the wrong kind makes Gson throw.
            val id = get("id").asInt
            val name = get("name").asString
            val time = get("time").asLong
            val ack = get("ack").asBoolean

            // Stays a bare Any instance when the message has no "data" field, or a null one.
            var data : Any = Any()

            get("data")?.takeUnless { it.isJsonNull }?.apply {
                 // A string, number or boolean is kept in its string form whatever the name, so
                 // data 5 becomes the String "5".
                 if(isJsonPrimitive){
                     data = asString
                 }else{
                     // Flash.On data is parsed into Flash, but Flash.Off maps to Any, so Gson
                     // returns its generic form, a map for a JSON object, rather than a typed
                     // model.
                     data = classes[name]?.let {
                         gson.fromJson(this, it.java)
                     } ?: kotlin.run {
                         // Reached only when the name has no class entry; the cast widens Gson's
                         // result to the Any that data holds.
                         types[name]?.let {
                             gson.fromJson<Any>(this, it) as Any
                         } ?: kotlin.run {
                             // An object or array under a name found in neither table aborts the
                             // whole event, and the message includes the offending data.
                             throw JsonParseException("VideoIdEvent.data >> $this << Unknown")
                         }
                     }
                 }
            }
            // data is the placeholder Any, a string or a parsed object, so readers must check its
            // runtime type.
            return VideoIdEvent(id, name, time, ack, data)
        }

    }

    /**
     * This hook and extraClasses are called while the tables are initialised, and each returned
     * pair adds or overrides one event name.
     */
    open fun extraTypes(): List<Pair<String, Type>> = emptyList()

    open fun extraClasses(): List<Pair<String, KClass<*>>> = emptyList()
}
